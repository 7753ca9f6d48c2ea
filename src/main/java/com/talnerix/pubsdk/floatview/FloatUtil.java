/*
 * Keeps one process-wide instance that owns at most one side-ball view and one web floating view.
 * Showing either view first closes the one it replaces, and closing clears the field. Both kinds
 * of work go through PUBSDKPlatform.runOnMainThread, so the fields are changed from that thread.
 * It also records boundingWidth from the first notch rect that NotchScreenManager reports, and
 * SyFloatView reads it back through getBoundingWidth.
 */
package com.talnerix.pubsdk.floatview;

import android.app.Activity;
import android.graphics.Rect;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.screen.INotchScreen;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class FloatUtil {

    /**
     * Replaced on each showFloatView that finds the ball enabled, and set to null by
     * closeFloatView.
     */
    private SyFloatView syFloatView;
    private WebFloatView webFloatView;
    /**
     * Stays 0 until a notch callback reports a first rect with top above 0. For example, rect (0,
     * 50, 120, 300) sets it to 120.
     */
    private int boundingWidth = 0;

    private FloatUtil() {
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final FloatUtil instance = new FloatUtil();
    }

    public static FloatUtil getInstance() {
        return SingletonHolder.instance;
    }

    public void closeFloatView() {
        // Closing runs on the same thread that showFloatView uses, so a close can't interleave
        // with a replacement.
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (syFloatView != null) {
                    syFloatView.close();
                    syFloatView = null;
                }
            }
        });
    }

    public void closeWebFloatView() {
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (webFloatView != null) {
                    webFloatView.close();
                    webFloatView = null;
                }
            }
        });
    }

    public int getBoundingWidth() {
        return boundingWidth;
    }

    public void setBoundingWidth(Activity activity) {
        try {
            // The catch only covers exceptions thrown while getNotchInfo runs, not from a callback
            // it delivers later.
            NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {

                    List<Rect> rects = notchScreenInfo.notchRects;

                    if (rects != null && rects.size() > 0) {
                        Rect rect = rects.get(0);
                        if(rect != null){
                            Logger.d("notchScreenInfo:" + rect.left +" : " + rect.top +" : " + rect.right +" : " + rect.bottom);
                            // A first rect with top 0 is ignored, so boundingWidth keeps its
                            // previous value.
                            if(rect.top > 0){
                                boundingWidth = rect.right;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatView(final Activity activity) {
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing siderBall object or enable key throws here, and the catch only
                    // logs it, so no ball is shown.
                    JSONObject json = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
                    JSONObject siderBall = json.getJSONObject("siderBall");
                    if (siderBall.getBoolean("enable")) {
                        // 先关闭浮动view
                        if (syFloatView != null) {
                            syFloatView.close();
                        }
                        // A fresh instance each time. init must run before show, because show uses
                        // the handler, context and layout params that init builds.
                        syFloatView = new SyFloatView();
                        syFloatView.init(activity);
                        syFloatView.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showWebFloatView(final Activity activity, final String url) {
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先关闭浮动view
                    if (webFloatView != null) {
                        webFloatView.close();
                    }
                    // The url is handed to init. A failure anywhere in these steps is only logged,
                    // leaving webFloatView as whatever was last assigned.
                    webFloatView = new WebFloatView();
                    webFloatView.init(activity, url);
                    webFloatView.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
