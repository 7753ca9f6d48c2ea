/*
 * Captures a view into a bitmap and saves it as a PNG in the shared image collection through
 * MediaStore. Both steps report failure by returning false rather than throwing.
 */
package com.talnerix.pubsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * Saves what a view shows (a page with an account and password) to the phone's album.
 */
public class ScreenShotUtils {

    public static Bitmap captureWebView(View view) {
        // A view not yet laid out has width or height 0, and createBitmap rejects zero sizes. So
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveImageToAlbum(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each saved image its own name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means the provider refused the insert, and nothing is written.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // A null stream or a failed compress gives false. The try-with-resources block
                // closes the stream either way.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a denied write, is printed and turned into false.
            return false;
        }
    }
}
