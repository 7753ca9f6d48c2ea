/*
 * Singleton that turns SDK events into JSON and posts them to a collection URL read from
 * configuration. initPub (or setContext) must supply a Context before anything reads the bundled
 * scheme file or the app version. initPub then sends an active event after 100 ms. The event
 * methods wrap their data through SubmitLogUtils.getAllReportData, set "event" to a
 * "pubsdk_"-prefixed name and hand the result to reportOrSave. reportOrSave stamps the scheme
 * version and writes failed posts to a file. Behavior-trace events also need the session id set by
 * initSessionId. Without one they are dropped.
 */
package com.talnerix.pubsdk.glog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.glog.collector.SubmitLogUtils;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.talnerix.pubsdk.glog.utils.FileUtils;
import com.talnerix.pubsdk.glog.utils.LogTask;
import com.talnerix.pubsdk.glog.utils.PubHeartBeatCount;
import com.talnerix.pubsdk.glog.utils.ReportCount;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class GLog {

    /**
     * This tag is used three ways: as the key of the sub-object in the scheme file, as the prefix
     * of the "<tag>_data_collection" URL setting, and as the prefix of the failed-report file
     * name.
     */
    public static final String _GLOG_PUBSDK = "pubglog";

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile GLog instance = null;

    private Context mContext;

    private String sessionId;

    private String pubsdkAccountId;

    /**
     * Read once when the singleton is built, defaulting to "0". It is passed to SubmitLogUtils in
     * initPub and added as "transfer" to behavior events.
     */
    private String transferSwitch;

    /**
     * Guards ReportCount.onCreateReportCount so that repeated initPub calls start it only once per
     * instance.
     */
    public boolean isStartCount = false;

    private GLog() {
        this.transferSwitch = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");
    }


    /**
     * Cached parse of the scheme file, filled on the first call to getGlogRuleInfo.
     */
    private JSONObject pubRuleJson;


    /**
     * Fallback session id, used only when the reflective lookup in initSessionId throws. It is the
     * lowercase MD5 of a random UUID, the current millisecond time and a random number.
     */
    private String generateSessionId() {
        String rand = String.valueOf(Math.random() * 1000000000);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        String sessionId = EncryptUtils.md5(uuid + timestamp + rand).toLowerCase();
        Logger.i("uuid:" + uuid + ",sessionId:" + sessionId);
        return sessionId;
    }


    /**
     * The constructor reads SDKDevelopParams, so that configuration must be loaded before the
     * first call.
     */
    public static GLog getInstance() {
        if (instance == null) {
            synchronized (GLog.class) {
                if (instance == null) {
                    instance = new GLog();
                }
            }
        }
        return instance;
    }

    private void pubInitEvent() {
        JSONObject pubActiveData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo());
        pubActiveData.put("event", "pubsdk_active");

        reportOrSave(_GLOG_PUBSDK, pubActiveData);
    }


    /**
     * pubsdk标准SDK事件：游戏数据上报
     *
     * @param eventName 游戏内事件名称
     * @param eventMap  事件数据
     */
    public void pubGameDataEvent(String eventName, JSONObject eventMap) {
        JSONObject data = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, eventName, eventMap);
        data.put("event", "pubsdk_" + eventName);
        reportOrSave(_GLOG_PUBSDK, data);
        // Each "role_login" event schedules another heartbeat start 1 s later. The no-argument
        // Handler binds to the calling thread's Looper, so a thread without a Looper throws here.
        if (eventName.equals("role_login")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogTask.reportPubHeartBeat();
                    PubHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }
    }

    /**
     * pubsdk标准SDK事件：订单产生
     *
     * @param isClient 区分客户端订单
     * @param payMap   事件数据
     */
    public void pubOrderEvent(boolean isClient, String payMap) {
        try {
            // payMap is a JSON string mapped onto GDataPayParams. A parse or reporting error is
            // only printed, so a malformed payload sends no event.
            GDataPayParams pay = JSON.toJavaObject(JSONObject.parseObject(payMap), GDataPayParams.class);
            JSONObject pubOrderData = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "pay_order_client", SubmitLogUtils.getInstance().payPubLogVo(isClient, pay));
            pubOrderData.put("event", "pubsdk_pay_order_client");
            reportOrSave(_GLOG_PUBSDK, pubOrderData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pubsdk标准SDK事件：广告埋点
     *
     * @param eventName 广告事件
     * @param eventData 事件数据
     */
    public void adEvent(String eventName, JSONObject eventData) {
        JSONObject data = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, eventName, eventData);
        data.put("event", "pubsdk_" + eventName);
        data.put("advertiser", "AdSet");
        reportOrSave(_GLOG_PUBSDK, data);
    }


    public Context getContext() {
        return mContext;
    }

    public String getGlogReportUrl() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pubglog_data_collection");
    }

    /**
     * For example, the tag "pubglog" reads the setting "pubglog_data_collection", the same key the
     * no-argument overload uses.
     */
    public String getGlogReportUrl(String TAG) {
        return SDKDevelopParams.getInstance().getStringTargetInfo(TAG + "_data_collection");
    }

    /**
     * The TAG argument is ignored: one cached object holds the whole file, and callers pick their
     * tag's sub-object. The file is read from assets through mContext only once. All spaces are
     * removed before parsing, including spaces inside values.
     */
    public JSONObject getGlogRuleInfo(String TAG) {
        if (pubRuleJson == null) {
            String jsonStr = FileUtils.getInstance().getFromAssets(mContext, "talnerix/pubglog_data_scheme.txt");
            pubRuleJson = JSONObject.parseObject(jsonStr.replace(" ", ""));
        }
        return pubRuleJson;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void initPub(Context context) {
        // Only the first context is kept here. setContext, by contrast, always overwrites it.
        if (mContext == null) {
            mContext = context;
        }
        SubmitLogUtils.getInstance().setTransferSwitch(transferSwitch);
        // The Handler binds to the caller's Looper, so initPub must be called from a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GLog.this.pubInitEvent();
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }
        }, 100);
    }


    public void initSessionId() {
        // The behavior switch defaults to true. The session id is read reflectively from a static
        // field of SessionUtil.
        boolean open = SPUtil.getInstance().get("sdk_statistic_behavior_switch", true);
        try {
            Class clazz = Class.forName("com.talnerix.glog.utils.SessionUtil");
            Field field = clazz.getDeclaredField("sessionId");
            field.setAccessible(true);
            sessionId = (String) field.get(null);
            // The library's initSessionId is invoked again only when the id disagrees with the
            // switch, and the field is then read again. Example: switch on and field empty →
            // invoke and re-read. Switch off and field set → invoke and re-read. On a match, the
            // id is left as read.
            if (((TextUtils.isEmpty(sessionId) && open)) || (!TextUtils.isEmpty(sessionId) && !open)) {
                Method initSessionId = clazz.getDeclaredMethod("initSessionId");
                initSessionId.setAccessible(true);
                initSessionId.invoke(null);
                sessionId = (String) field.get(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the class being absent, lands here. sessionId may already
            // hold the reflected value. A new id is generated only if the switch is on and no id
            // was read, and a leftover id is cleared if the switch is off.
            if (open && TextUtils.isEmpty(sessionId)) {
                sessionId = generateSessionId();
            }
            if (!TextUtils.isEmpty(sessionId) && !open) {
                sessionId = null;
            }
        }
    }

    public void statisticBehaviorEvent(String step) {
        statisticBehaviorEvent(step, false, true);
    }


    public void statisticBehaviorEvent(String step, boolean killProcess, boolean needAppendTrace) {
        statisticBehaviorEvent(step, killProcess, needAppendTrace, "");
    }

    /**
     * An empty step is ignored. Without a session id nothing is sent. If killProcess is set, the
     * process still exits at once in that case.
     */
    public void statisticBehaviorEvent(String step, boolean killProcess, boolean needAppendTrace, String reportContent) {
        if (TextUtils.isEmpty(step)) {
            return;
        }
        Logger.i("pubStatisticBehavior,step:" + step + ",sessionId:" + sessionId);
        if (TextUtils.isEmpty(sessionId)) {
            if (killProcess) {
                System.exit(0);
            }
            return;
        }

        JSONObject behaviorTraceLog = new JSONObject();
        behaviorTraceLog.put("log_id", SubmitLogUtils.getInstance().getCust8DeviceId());
        behaviorTraceLog.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(_GLOG_PUBSDK));
        behaviorTraceLog.put("platform", "2");
        behaviorTraceLog.put("device_os", "2");
        behaviorTraceLog.put("session_id", sessionId);
        behaviorTraceLog.put("event", "pubsdk_behavior_trace");
        behaviorTraceLog.put("pubsdk_account_id", pubsdkAccountId);
        behaviorTraceLog.put("step", step);
        behaviorTraceLog.put("zone_id", SDKDevelopParams.getInstance().getStringTargetInfo("cp_zoneid"));
        behaviorTraceLog.put("game_package_id", SDKDevelopParams.getInstance().getStringTargetInfo("game_package_id"));
        behaviorTraceLog.put("pub_version", DeviceInfoUtil.getInstance().getPubVersion());
        // The schema version comes from the "version" field of the "pubglog" object in the scheme
        // file. This needs mContext to be set.
        behaviorTraceLog.put("version", getGlogRuleInfo(_GLOG_PUBSDK).getJSONObject(_GLOG_PUBSDK).getString("version"));
        behaviorTraceLog.put("project_id", SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid"));
        behaviorTraceLog.put("subgame_id", SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid"));
        behaviorTraceLog.put("channel_id", SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid"));
        behaviorTraceLog.put("ad_id", SDKBaseUtils.getInstance().getAdId());
        behaviorTraceLog.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        behaviorTraceLog.put("report_content", reportContent);
        try {
            // The value has the form "versionName-versionCode", for example "1.2.0-12". If the
            // lookup fails, the field is left out and the event is still sent.
            behaviorTraceLog.put("app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "-" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(transferSwitch)) {
            behaviorTraceLog.put("transfer", transferSwitch);
        }

        // With needAppendTrace, the built object is passed through getAllReportData under
        // "behavior_trace". Otherwise it is sent exactly as built.
        if (needAppendTrace) {
            behaviorTraceLog = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "behavior_trace", behaviorTraceLog);
        }
        Logger.i("pubStatisticBehavior:step:" + step + "data:" + behaviorTraceLog.toJSONString());
        reportBehaviorLog(_GLOG_PUBSDK, behaviorTraceLog, killProcess, step);
    }


    /**
     * Posts a one-element array. Unlike reportOrSave, it neither checks for an empty URL nor saves
     * failures. When killProcess is set, exit waits for either callback, so the post completes or
     * fails before the process ends.
     */
    public void reportBehaviorLog(final String TAG, final JSONObject reportData, final boolean killProcess, final String step) {
        final JSONArray reportArr = new JSONArray();
        reportArr.add(reportData);
        Logger.i("reportOrSave2:" + reportArr.toJSONString());
        HttpProxy.postGLog(getGlogReportUrl(TAG), reportArr, new AsyncCallback() {
            @Override
            public void onSuccObj(Object object) {
                Logger.d("reportGlog onSuccObj:" + step);
                if (killProcess) {
                    System.exit(0);
                }
            }

            @Override
            public void onFailed(String error) {
                Logger.d("reportGlog onFailed:" + step);
                if (killProcess) {
                    System.exit(0);
                }
            }
        });
    }

    public void reportOrSave(final String TAG, final JSONObject reportData) {
        final JSONArray reportArr = new JSONArray();
        // The version is written into the caller's object before the URL check, so the caller's
        // object changes even when nothing is sent.
        reportData.put("version", getGlogRuleInfo(TAG).getJSONObject(TAG).getString("version"));
        reportArr.add(reportData);
        // With no collection URL configured, the event is dropped and not saved to a file.
        if (TextUtils.isEmpty(getGlogReportUrl(TAG))) {
            return;
        }
        Logger.i("reportOrSave1:" + reportArr.toJSONString());
        HttpProxy.postGLog(getGlogReportUrl(TAG), reportArr, new AsyncCallback() {
            @Override
            public void onSuccObj(Object object) {
                Logger.d("上报成功");
            }

            @Override
            public void onFailed(String error) {
                Logger.d("上报失败");
                // The failed event is written on a new thread, so file I/O does not block the
                // callback. It is stored under the tag plus FileUtils._FAILED_FILE_END.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.getInstance().saveAsContext(TAG + FileUtils._FAILED_FILE_END, reportData.toJSONString());
                    }
                }).start();
            }
        });
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        DeviceInfoUtil.getInstance().setDeviceInfo(deviceInfo);
    }

    public void setPubsdkAccountId(String pubsdkAccountId) {
        this.pubsdkAccountId = pubsdkAccountId;
    }

    /**
     * Sends one JSON object, not an array, through postJ to a "point" URL derived from the
     * collection URL. The account id is the argument, not the stored pubsdkAccountId.
     */
    public void sendRegisterLog(int type, String reportContent, String accountId) {
        String url = getGlogReportUrl(_GLOG_PUBSDK);
        if (TextUtils.isEmpty(url)) {
            Logger.i("report order url null");
            return;
        }
        // The last path segment becomes "point", for example "a/b/log" becomes "a/b/point". split
        // drops trailing empty strings, so with "a/b/" the segment "b" is replaced. Only its last
        // occurrence in the URL changes.
        String[] urlSplit = url.split("/");
        // split returns an empty array for a URL made only of slashes, such as "///". This guard
        // then leaves the URL unchanged.
        if (urlSplit.length > 0) {
            String toReplace = urlSplit[urlSplit.length - 1];
            int at = url.lastIndexOf(toReplace);
            url = url.substring(0, at) + "point" + url.substring(at + toReplace.length());
        }

        JSONObject registerLog = new JSONObject();
        registerLog.put("code", type);
        registerLog.put("timestamp", System.currentTimeMillis());
        registerLog.put("reportContent", reportContent);
        registerLog.put("accountId", accountId);
        // putAll runs after the fields above, so any key of the same name in the active data
        // overwrites code, timestamp, reportContent or accountId.
        registerLog.putAll(SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo()));
        HttpProxy.postJ(url, registerLog, new AsyncCallback() {
            @Override
            public void onSuccObj(Object object) {
                Logger.i("sendOrderLog :onSuccObj");
            }

            @Override
            public void onFailed(String error) {
                Logger.i("sendOrderLog :onFailed");
            }
        });
    }

}
