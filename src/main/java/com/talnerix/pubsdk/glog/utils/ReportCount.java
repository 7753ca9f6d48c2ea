/*
 * Restarts itself every minute, like the heartbeat timers. In onFinish, each tag's failed-events
 * file is read and deleted under the FileUtils write lock. Each event is then posted on its own to
 * that tag's URL, and a failed post is appended back to the same file.
 */
package com.talnerix.pubsdk.glog.utils;

import android.os.CountDownTimer;

import com.alibaba.fastjson.JSONArray;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;

/**
 * Every minute, re-sends the log events that failed to go out (saved by reportOrSave in
 * pubglog_failed.txt and cpglog_failed.txt). The file is emptied first; an event that fails again
 * is saved again.
 */
public class ReportCount extends CountDownTimer {
    private static final long INTERVAL = 60 * 1000;
    /**
     * Each tag gives both the failed file's name (the tag plus FileUtils._FAILED_FILE_END) and the
     * report URL looked up in GLog.
     */
    private static final String[] TAGS = {"pubglog", "cpglog"};
    private static ReportCount mReportTime;

    public static void onCancelReportCount() {
        if (mReportTime != null) {
            mReportTime.cancel();
            mReportTime = null;
        }
    }

    public static void onCreateReportCount() {
        onCancelReportCount();
        mReportTime = new ReportCount(INTERVAL, INTERVAL);
        mReportTime.start();
    }

    private ReportCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        for (String tag : TAGS) {
            resend(tag);
        }
        onCreateReportCount();
    }

    private static void resend(final String tag) {
        final String fileName = tag + FileUtils._FAILED_FILE_END;
        JSONArray events;
        // Reading and deleting under one lock keeps another writer from saving an event between
        // the read and the delete, where the delete would lose it.
        FileUtils.getInstance().lockWrite();
        try {
            events = FileUtils.getInstance().loadAllAsContext(fileName);
            FileUtils.getInstance().deleteGLogFile(fileName);
        } finally {
            FileUtils.getInstance().unlockWrite();
        }
        String url = GLog.getInstance().getGlogReportUrl(tag);
        // Nothing is posted when the file was empty or the tag has no URL.
        if (events == null || events.isEmpty() || url == null || url.isEmpty()) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            // Each request carries one event, so a failed post saves back only that event.
            final JSONArray one = new JSONArray();
            one.add(events.get(i));
            HttpProxy.postGLog(url, one, new AsyncCallback() {
                @Override
                public void onSuccObj(Object obj) {
                    Logger.d("ReportCount", tag + " resent");
                }

                @Override
                public void onFailed(String msg) {
                    // The event is saved under the same file name, so the next minute's pass tries
                    // it again.
                    FileUtils.getInstance().saveAsContext(fileName, one.getJSONObject(0).toJSONString());
                }
            });
        }
    }
}
