/*
 * Keeps one static three-minute timer that, when it finishes, reloads the pooled WebView on the
 * main thread and starts a fresh timer. The result is a reload every three minutes until
 * onCancelHeartBeatCount() is called.
 */
package com.talnerix.pubsdk.webview;

import android.os.CountDownTimer;

import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;

/**
 * WebView心跳检查
 */
public class WebHeartBeat extends CountDownTimer {

    private static WebHeartBeat mHeartbeatTime;

    public static void onCancelHeartBeatCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartBeatCount() {
        // Cancelling first keeps at most one timer alive, so repeated calls do not multiply the
        // reloads.
        onCancelHeartBeatCount();
        mHeartbeatTime = new WebHeartBeat(3 * 60 * 1000, 3 * 60 * 1000);
        mHeartbeatTime.start();
    }

    private WebHeartBeat(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebViewPool.getInstance().retryLoad();//重连
                onCreateHeartBeatCount();//重新开启定时器
            }
        });
    }
}
