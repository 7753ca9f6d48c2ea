/*
 * Keeps one process-wide session id that getAllReportData attaches to logs.
 */
package com.talnerix.glog.utils;

import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SPUtil;

import java.util.UUID;

public class SessionUtil {

    public static String sessionId = "";

    public static synchronized void initSessionId() {
        final String sdkStatisticBehaviorSwitchKey = "sdk_statistic_behavior_switch";
        // The switch defaults to true when unset and must be stored as a boolean for this cast;
        // when off, the id is cleared.
        Boolean statisticSwitch = (Boolean) SPUtil.getInstance().get(sdkStatisticBehaviorSwitchKey, true);
        Logger.i("SessionUtil_statisticSwitch:" + statisticSwitch);
        if (!statisticSwitch) {
            sessionId = "";
            return;
        }
        // Only an empty id is replaced, so repeat calls keep the session.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = EncryptUtils.md5(UUID.randomUUID().toString() + String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random() * 1000000000)).toLowerCase();
            Logger.i("sessionId:" + sessionId);
        }
    }

}
