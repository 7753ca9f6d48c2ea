/*
 * Builds analytics events for two channels, tagged "cpglog" and "pubglog", and uploads them. Each
 * event method assembles a JSON payload, mostly through SubmitLogUtils, and gives the event name a
 * channel prefix. It then calls reportOrSave, which stamps the schema version from an asset rule
 * file and posts the event as a one-element array to a URL taken from SDKDevelopParams. If the
 * post fails, the event is written to a file. initCp and initPub keep the first context they
 * receive and post the activation event one second later; a role_login event starts heartbeat
 * reporting. getGlogRuleInfo reads its assets through mContext, so initCp, initPub or setContext
 * must run before anything is reported. Behavior and pre-init events are sent only while
 * SessionUtil holds a session id.
 */
package com.talnerix.glog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.glog.collector.SubmitLogUtils;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.glog.utils.CpHeartBeatCount;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.FileUtils;
import com.talnerix.pubsdk.glog.utils.LogTask;
import com.talnerix.pubsdk.glog.utils.PubHeartBeatCount;
import com.talnerix.pubsdk.glog.utils.ReportCount;
import com.talnerix.glog.utils.SessionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 单例，日志上报
 */
public class GLog {
    /**
     * Channel tags. Each one selects the rule JSON, the URL key prefix and the failed-file name
     * prefix.
     */
    public static final String _GLOG_CPSDK = "cpglog";
    public static final String _GLOG_PUBSDK = "pubglog";

    private static volatile GLog instance = null;
    /**
     * Read once when the singleton is built; it defaults to "0" when the key is absent.
     */
    private String transferSwitch;
    private Context mContext;
    /**
     * Cached on first use. Both rule objects are parsed on that first call, whichever tag is asked
     * for.
     */
    private JSONObject cpRuleJson, pubRuleJson;

    private GLog() {
        transferSwitch = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");
    }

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


    //sdk初始化,激活数据上报
    private void cpInitEvent() {
        // Takes the activation payload from SubmitLogUtils and sets its event field to
        // "cpsdk_active" before sending.
        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_CPSDK, "active", SubmitLogUtils.getInstance().cpActiveLogVo());
        jsonObject.put("event", "cpsdk_active");
        reportOrSave(_GLOG_CPSDK, jsonObject);
    }

    //sdk初始化,激活数据上报
    private void pubInitEvent() {
        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo());
        jsonObject.put("event", "pubsdk_active");
        reportOrSave(_GLOG_PUBSDK, jsonObject);
    }

    //cpsdk数据上报（用户登录，角色属性变动等）
    public void cpGameDataEvent(String eventName, JSONObject data) {
        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_CPSDK, eventName, data);
        // The event name is prefixed, e.g. "role_login" becomes "cpsdk_role_login". eventName must
        // be non-null.
        jsonObject.put("event", "cpsdk_" + eventName);
        reportOrSave(_GLOG_CPSDK, jsonObject);

        //角色登录后 开启cpsdk心跳上报
        if (eventName.equals("role_login")) {
            // The no-argument Handler binds to the calling thread's Looper, so the caller needs a
            // Looper thread such as the main thread. The heartbeat starts 1000 ms after each
            // role_login.
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    LogTask.reportCpHeartBeat();
                    CpHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }
    }

    //cpsdk支付订单上报
    public void cpOrderEvent(String cpDataReportParams) {
        // The string is trimmed, parsed as a JSON object, mapped to GDataPayParams and converted
        // by payCPLogVo. Malformed JSON throws out of this method before anything is sent.
        Logger.d(cpDataReportParams.trim());

        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_CPSDK, "pay_order_client", SubmitLogUtils.getInstance().payCPLogVo(JSON.toJavaObject(JSONObject.parseObject(cpDataReportParams.trim()), GDataPayParams.class)));
        jsonObject.put("event", "cpsdk_pay_order_client");

        reportOrSave(_GLOG_CPSDK, jsonObject);
    }


    //pubsdk数据上报（用户登录，角色属性变动等）
    public void pubGameDataEvent(String eventName, JSONObject data) {
        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_PUBSDK, eventName, data);
        jsonObject.put("event", "pubsdk_" + eventName);
        reportOrSave(_GLOG_PUBSDK, jsonObject);

        //角色登录后 开启pubsdk心跳上报
        if (eventName.equals("role_login")) {
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    LogTask.reportPubHeartBeat();
                    PubHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }

    }


    //pubsdk 渠道支付订单上报
    public void pubOrderEvent(String payParams) {
        // Same flow as cpOrderEvent, but the input is not trimmed first and payPubLogVo does the
        // conversion.
        JSONObject jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_PUBSDK, "pay_order_client", SubmitLogUtils.getInstance().payPubLogVo(JSON.toJavaObject(JSONObject.parseObject(payParams), GDataPayParams.class)));
        jsonObject.put("event", "pubsdk_pay_order_client");

        reportOrSave(_GLOG_PUBSDK, jsonObject);
    }

    public void setDeviceInfo(JSONObject jsonObject) {
        DeviceInfoUtil.getInstance().setDeviceInfo(jsonObject);
    }


    /**
     * Every space is removed from an asset before it is parsed, including spaces inside string
     * values. Any tag other than "cpglog" gets the pub rules.
     */
    public JSONObject getGlogRuleInfo(String cpOrPub) {
        if (cpRuleJson == null) {
            String message = FileUtils.getInstance().getFromAssets(mContext, "cpglog_data_scheme.txt");
            message = message.replace(" ", "");
            cpRuleJson = JSONObject.parseObject(message);
        }
        if (pubRuleJson == null) {
            String message = FileUtils.getInstance().getFromAssets(mContext, "pubglog_data_scheme.txt");
            message = message.replace(" ", "");
            pubRuleJson = JSONObject.parseObject(message);
        }
        if (cpOrPub.equals(_GLOG_CPSDK)) {
            return cpRuleJson;
        } else {
            return pubRuleJson;
        }
    }

    //读取上报地址（<prefix>_data_collection）
    public String getGlogReportUrl(String prefix) {
        // For example, prefix "cpglog" reads the key "cpglog_data_collection".
        return SDKDevelopParams.getInstance().getStringTargetInfo(prefix + "_data_collection");
    }

    //cpsdk初始化 上报
    public void initCp(Context context) {
        // Only the first context is kept; later calls with another context leave mContext
        // unchanged.
        if (mContext == null) {
            mContext = context;
        }
        //数据初始化上报
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                cpInitEvent();

                // isStartCount is shared with initPub, so whichever delayed runnable runs first
                // starts ReportCount and the other skips it.
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }

        }, 1000);
    }

    //pubsdk初始化 上报
    public void initPub(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        //数据初始化上报
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                pubInitEvent();
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }

        }, 1000);
    }


    //上报，失败时保存到文件
    public void reportOrSave(final String tag, final JSONObject reportData) {
        // Writes "version" into the caller's object, taken from rules[tag].version. This needs the
        // rule file to hold an object under the tag key, otherwise a NullPointerException is
        // thrown. When the URL is empty the event is dropped, not saved.
        JSONArray dataArr = new JSONArray();
        reportData.put("version", getGlogRuleInfo(tag).getJSONObject(tag).getString("version"));
        dataArr.add(reportData);

        if (TextUtils.isEmpty(getGlogReportUrl(tag))) {
            return;
        }

        // On failure the event is appended to a file named tag plus FileUtils._FAILED_FILE_END, on
        // a new thread so the callback does not wait on file I/O.
        HttpProxy.postGLog(getGlogReportUrl(tag), dataArr, new AsyncCallback() {
            @Override
            public void onSuccObj(Object o) {
                Logger.d("上报成功");
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("上报失败");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.getInstance().saveAsContext(tag + FileUtils._FAILED_FILE_END, reportData.toJSONString());
                    }
                }).start();
            }
        });
    }


    /**
     * Set by the first activation runnable so ReportCount is started once.
     */
    public boolean isStartCount = false;

    /**
     * Refreshed from SessionUtil on each statisticBehaviorEvent call.
     */
    private String sessionId;


    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Does nothing without a session id. Otherwise it writes the common fields straight into the
     * caller's properties object and sends it on the cp channel. It takes the package information
     * from the given Application rather than from mContext.
     */
    public void onEventLogBeforeInit(String eventName, JSONObject properties, Application application) {

        if (TextUtils.isEmpty(SessionUtil.sessionId)) {
            return;
        }

        //log_id
        properties.put("log_id", SubmitLogUtils.getInstance().getCust8DeviceId());
        //公共上报
        properties.put("event", "cpsdk_" + eventName);
        properties.put("game_id", SDKDevelopParams.getInstance().getCpGameId());
        properties.put("pub_id", SDKDevelopParams.getInstance().getCpPubId());
        properties.put("tunnel_id", SDKDevelopParams.getInstance().getTunnelId());
        properties.put("zone_id", SDKDevelopParams.getInstance().getCpZoneId());
        properties.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());
        properties.put("channel_id", SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid"));
        try {
            // Produces "versionName-versionCode", for example "1.2.0-12". If the lookup fails,
            // app_version is left out and the event is still sent.
            properties.put("app_version", application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName + "-" + application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        properties.put("platform", "2");
        properties.put("device_os", "2");

        properties.put("session_id", SessionUtil.sessionId);
        // The timestamp is the time zone, a space, then the current time formatted for "pubglog".
        properties.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime("pubglog"));
        Logger.d("onEventLogBeforeInit:" + properties.toJSONString());
        //公共上报
        reportOrSave("cpglog", properties);
    }

    //用来统计用户的行为轨迹
    public void statisticBehaviorEvent(String step) {
        // Defaults to wrapping through getAllReportData and to an empty report_content.
        statisticBehaviorEvent(step, true);
    }

    /**
     * isNoAddTrace true (the one-argument default) wraps the payload through getAllReportData.
     * false sends the flat object.
     */
    public void statisticBehaviorEvent(String step, boolean isNoAddTrace) {
        statisticBehaviorEvent(step, isNoAddTrace, "");
    }

    private String cpsdkAccountId;

    /**
     * Until this is set the field is null, and fastjson's default serialization then leaves
     * cpsdk_account_id out of the sent JSON.
     */
    public void setCpsdkAccountId(String cpsdkAccountId) {
        this.cpsdkAccountId = cpsdkAccountId;
    }

    //用来统计用户的行为轨迹
    public void statisticBehaviorEvent(String step, boolean isNoAddTrace, String reportContent) {
        // Reads the session id on every call, so events stop as soon as SessionUtil's id is empty.
        sessionId = SessionUtil.sessionId;
        Logger.i("cpStatisticBehavior,step:" + step + ",sessionId:" + sessionId);

        if (!TextUtils.isEmpty(sessionId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("report_content", reportContent);
            jsonObject.put("log_id", SubmitLogUtils.getInstance().getCust8DeviceId());
            jsonObject.put("event", "cpsdk_behavior_trace");
            jsonObject.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime("pubglog"));
            jsonObject.put("platform", "2");
            jsonObject.put("device_os", "2");
            jsonObject.put("step", step);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("game_id", SDKDevelopParams.getInstance().getCpGameId());
            jsonObject.put("pub_id", SDKDevelopParams.getInstance().getCpPubId());
            jsonObject.put("tunnel_id", SDKDevelopParams.getInstance().getTunnelId());
            jsonObject.put("channel_id", SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid"));
            jsonObject.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());
            // zone_id here comes from the "cp_zoneid" target info, while onEventLogBeforeInit uses
            // getCpZoneId.
            jsonObject.put("zone_id", SDKDevelopParams.getInstance().getStringTargetInfo("cp_zoneid"));
            try {
                // Uses mContext. If it is null, the resulting NullPointerException is caught here
                // and app_version is simply omitted.
                jsonObject.put("app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "-" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("cpsdk_account_id", cpsdkAccountId);
            // With the default switch value this adds "transfer":"0".
            if (!TextUtils.isEmpty(transferSwitch)) {
                jsonObject.put("transfer", transferSwitch);
            }
            if (isNoAddTrace) {
                jsonObject = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_CPSDK, "behavior_trace", jsonObject);
            }
            Logger.i("cpStatisticBehavior:" + "step:" + step + "data:" + jsonObject.toJSONString());

            reportOrSave(GLog._GLOG_CPSDK, jsonObject);
        }
    }

}
