/*
 * A five-minute one-shot CountDownTimer whose onFinish sends LogTask.reportPubHeartBeat and starts
 * a replacement. Only one timer is kept, in a static field.
 */
package com.talnerix.pubsdk.glog.utils;

import android.os.CountDownTimer;

/**
 * Sends the pubsdk heartbeat every 5 minutes once a role has logged in.
 */
public class PubHeartBeatCount extends CountDownTimer {
    private static final long INTERVAL = 5 * 60 * 1000;
    private static PubHeartBeatCount mHeartbeatTime;

    public static void onCancelHeartBeatCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartBeatCount() {
        onCancelHeartBeatCount();
        mHeartbeatTime = new PubHeartBeatCount(INTERVAL, INTERVAL);
        mHeartbeatTime.start();
    }

    private PubHeartBeatCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogTask.reportPubHeartBeat();
        // Replacing the timer from onFinish keeps the heartbeat going until onCancelHeartBeatCount
        // clears the field.
        onCreateHeartBeatCount();
    }
}
