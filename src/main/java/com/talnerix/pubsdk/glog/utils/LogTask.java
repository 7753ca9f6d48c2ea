/*
 * Builds each heartbeat from its own module's SubmitLogUtils and sends it through that module's
 * GLog; the pub and cp paths share no state.
 */
package com.talnerix.pubsdk.glog.utils;

import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.collector.SubmitLogUtils;

/**
 * One heartbeat event with the latest role fields: pubsdk_heartbeat or cpsdk_heartbeat.
 */
public class LogTask {

    public static void reportPubHeartBeat() {
        GLog.getInstance().pubGameDataEvent("heartbeat", SubmitLogUtils.getInstance().heartLogVo());
    }

    public static void reportCpHeartBeat() {
        com.talnerix.glog.GLog.getInstance().cpGameDataEvent("heartbeat", com.talnerix.glog.collector.SubmitLogUtils.getInstance().heartLogVo());
    }
}
