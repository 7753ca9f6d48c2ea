/*
 * Serves image URLs through a memory cache and a two-thread download pool. A cached bitmap is
 * shown at once on the caller's thread. Otherwise a worker downloads and decodes the image, stores
 * it, and posts the display to the main thread.
 */
package com.talnerix.pubsdk.floatview.webimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.talnerix.pubsdk.base.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the server's images (logo, float-ball icon) into views, off the main thread, keeping the
 * decoded bitmaps in memory. A view keeps its layout image when a load fails.
 */
public class ImgResourceManager {
    private static final ImgResourceManager instance = new ImgResourceManager();
    /**
     * An LruCache without a sizeOf override counts entries, so it keeps at most 8 bitmaps whatever
     * their size and drops the least recently used first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(8);
    /**
     * With two fixed threads, at most two downloads run at once and the rest wait in the queue.
     */
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;

    public static ImgResourceManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void loadBitmap(ImageView view, String url) {
        loadBitmap(view, url, false);
    }

    /**
     * @param circle show the image cut to a circle
     */
    public void loadBitmap(final ImageView view, final String url, final boolean circle) {
        // A null view or an empty URL returns without touching the view.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The hit path sets the view on the calling thread, so this must be called from the main
        // thread.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(view, cached, circle);
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The ten-second connect and read limits bound how long a slow host can hold a
                    // worker.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream gives null for data it cannot decode; then nothing is cached
                    // and the view keeps its image.
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(view, bitmap, circle);
                        }
                    });
                } catch (Exception e) {
                    Logger.d("ImgResourceManager", "load " + url + " failed: " + e);
                }
            }
        });
    }

    private void show(ImageView view, Bitmap bitmap, boolean circle) {
        if (circle) {
            // The circular drawable wraps the same bitmap, so the cache and the view share one
            // bitmap object.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
