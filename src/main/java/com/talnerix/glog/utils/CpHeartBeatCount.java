/*
 * Repeats LogTask.reportCpHeartBeat every five minutes. Each timer is a one-shot CountDownTimer
 * whose single interval equals its length, and onFinish creates a fresh one. Only one timer is
 * held in the static field, so creating a timer cancels any earlier one.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

import com.talnerix.pubsdk.glog.utils.LogTask;

/**
 * Sends the cpsdk heartbeat every 5 minutes once a role has logged in.
 */
public class CpHeartBeatCount extends CountDownTimer {
    private static final long INTERVAL = 5 * 60 * 1000;
    private static CpHeartBeatCount mHeartbeatTime;

    public static void onCancelHeartBeatCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartBeatCount() {
        // Cancelling first means two calls never leave two timers sending heartbeats.
        onCancelHeartBeatCount();
        mHeartbeatTime = new CpHeartBeatCount(INTERVAL, INTERVAL);
        mHeartbeatTime.start();
    }

    private CpHeartBeatCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogTask.reportCpHeartBeat();
        onCreateHeartBeatCount();
    }
}
