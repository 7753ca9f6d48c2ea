/*
 * A lazily created singleton that holds the host Application and Activity and answers device,
 * network and clock queries for the SDK's cpglog and pubglog logging. initApplication stores the
 * Application, initialises SPUtil and the OkHttp manager, then requests the cp server time.
 * requestServerTime stores a local-minus-server offset per tag, which reChangeTimes subtracts so
 * that getCurrentTime formats server-adjusted timestamps. Identifier getters keep their first
 * non-empty result in fields, while the OAID and the emulator verdict are stored through SPUtil
 * under "la_sdk_oaid" and "isEmulator". Calls that use getApplication rely on initApplication
 * having run, and getImei, getAndroidId, getScreen and ImplGetOAID read the Activity stored by
 * initActivity.
 */
package com.talnerix.cpsdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talnerix.pubsdk.base.emulatorcheck.EmulatorCheckUtil;
import com.talnerix.pubsdk.base.emulatorcheck.EmulatorUtils;
import com.talnerix.pubsdk.base.emulatorcheck.SimulatorTool;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.net.OkHttpManager;
import com.talnerix.pubsdk.base.oaidhelper.DeviceID;
import com.talnerix.pubsdk.base.oaidhelper.IGetter;
import com.talnerix.pubsdk.base.utils.DeviceUuidFactory;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SDKBaseUtils {
    /**
     * Tag values that select the server URL and the offset field in requestServerTime and
     * reChangeTimes; any other tag falls back to the pub URL when requesting and to plain local
     * time when formatting.
     */
    public final static String _GLOG_CPSDK = "cpglog";
    public final static String _GLOG_PUBSDK = "pubglog";
    private static volatile SDKBaseUtils instance = null;
    private static long lastGetTime; //上次获取服务端时间
    private static long lastGetTagTime; //上次按tag获取服务端时间
    /**
     * Throttle window in milliseconds used by both getServerTime overloads, each measured against
     * its own timestamp field.
     */
    private final static int MIN_CLICK_DELAY_TIME = 5000;
    private Application application;
    private Activity activity;
    private String adId = "";

    private String oaid = "";

    /**
     * cpglog服务端时间差值（毫秒）
     */
    public long mCpGlogServerTimeDifference = 0;

    /**
     * The offset is the local time taken just before the request minus the server's reported time,
     * so a positive value means the device clock runs ahead; reChangeTimes subtracts it for the cp
     * tag.
     */
    public long getCpGlogServerTimeDifference() {
        return mCpGlogServerTimeDifference;
    }

    public void setCpGlogServerTimeDifference(long mCpGlogServerTimeDifference) {
        this.mCpGlogServerTimeDifference = mCpGlogServerTimeDifference;
    }

    /**
     * pubglog服务端时间差值（毫秒）
     */
    public long mPubGlogServerTimeDifference = 0;

    /**
     * Same meaning as the cp offset, but filled by requests made with the pub tag and read by
     * reChangeTimes for "pubglog".
     */
    public long getPubGlogServerTimeDifference() {
        return mPubGlogServerTimeDifference;
    }

    public void setPubGlogServerTimeDifference(long mPubGlogServerTimeDifference) {
        this.mPubGlogServerTimeDifference = mPubGlogServerTimeDifference;
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers still share one
     * instance per process.
     */
    public static SDKBaseUtils getInstance() {
        if (instance == null) {
            synchronized (SDKBaseUtils.class) {
                if (instance == null) {
                    instance = new SDKBaseUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first initActivity call stores its Activity and runs setIdInfo; later calls return
     * without changing anything.
     */
    private boolean inited = false;

    public void initActivity(Activity mActivity, String channel) {
        if (!inited) {
            this.activity = mActivity;
            setIdInfo(mActivity);
            inited = true;
        }
    }

    /**
     * SPUtil is initialised before getServerTime, and the OkHttp manager before the cp time
     * request is sent.
     */
    public void initApplication(Application app) {
        this.application = app;
        SPUtil.getInstance().init(app);
        OkHttpManager.getInstance().initOkhttp(app.getApplicationContext());
        //默认获取cp服务端时间
        getServerTime(SDKBaseUtils._GLOG_CPSDK);
    }

    /**
     * 获取cp及pub服务端时间，间隔不足5秒时不重复获取
     */
    public void getServerTime() {
        long currentTime = System.currentTimeMillis();
        // lastGetTime is static, so a second call within 5000 ms of the previous one is dropped.
        // The one-tag overload keeps its own time, so initApplication's cp fetch does not drop it.
        if (currentTime - lastGetTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        // When the game comes from a pub channel, only the pub offset is requested; otherwise both
        // cp and pub offsets are requested.
        if (!isGameFromPub()) {
            this.requestServerTime(SDKBaseUtils._GLOG_CPSDK);
        }
        this.requestServerTime(SDKBaseUtils._GLOG_PUBSDK);
        // The timestamp is recorded when the requests are dispatched, not when they answer, so the
        // 5-second window counts from dispatch.
        this.lastGetTime = currentTime;
    }

    /**
     * 获取一次服务端时间
     */
    public void getServerTime(String tag) {
        long currentTime = System.currentTimeMillis();
        // On the first call lastGetTagTime is 0, so the check passes. The window is shared by
        // every tag: initApplication's cp request at t=1000 stores 1000, and a pub request at
        // t=4000 gives 3000 < 5000 and is dropped.
        if (currentTime - lastGetTagTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        this.requestServerTime(tag);
        this.lastGetTagTime = currentTime;
    }

    private void requestServerTime(final String tag) {
        // nowTime is taken before sending, so network latency becomes part of the offset: local
        // 10,000 and a reply of 9,200 give an offset of 800.
        final long nowTime = System.currentTimeMillis();
        Logger.d("本地时间为" + nowTime);
        String serverUrl;
        // The cp URL comes through getCpServerUrl, which URL-decodes values containing "%". The
        // pub URL is read raw through getStringTargetInfo.
        if (SDKBaseUtils._GLOG_CPSDK.equals(tag)) {
            serverUrl = SDKDevelopParams.getInstance().getCpServerUrl();
        } else {
            serverUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
        }
        // A request is made only when the URL starts with "http"; otherwise the offset keeps its
        // current value, which is 0 until a response arrives.
        if (!TextUtils.isEmpty(serverUrl) && serverUrl.startsWith("http")) {
            HttpProxy.get(serverUrl + "/sdk/client/servertime", new AsyncCallback() {

                @Override
                public void onFailed(String msg) {
                    // A failed request resets the offset to 0, so timestamps for that tag fall
                    // back to the local clock.
                    if (SDKBaseUtils._GLOG_CPSDK.equals(tag)) {
                        setCpGlogServerTimeDifference(0);
                    } else {
                        setPubGlogServerTimeDifference(0);
                    }
                }

                @Override
                public void onSuccObj(Object obj) {
                    // The response body is parsed as JSON, and its "serverTime" field is read as
                    // milliseconds.
                    long serverTime = JSON.parseObject(obj.toString()).getLong("serverTime");
                    Logger.d("服务端时间为" + serverTime);
                    if (SDKBaseUtils._GLOG_CPSDK.equals(tag)) {
                        setCpGlogServerTimeDifference(nowTime - serverTime);
                    } else {
                        setPubGlogServerTimeDifference(nowTime - serverTime);
                    }
                }
            });
        }
    }

    /**
     * Converts local time to estimated server time: with a cp offset of 800 and a local time of
     * 10,800 it returns 10,000. A null tag makes the switch throw, which getCurrentTime catches by
     * formatting local time instead.
     */
    private long reChangeTimes(String tag) {
        switch (tag) {
            case SDKBaseUtils._GLOG_CPSDK:
                return System.currentTimeMillis() - getCpGlogServerTimeDifference();
            case SDKBaseUtils._GLOG_PUBSDK:
                return System.currentTimeMillis() - getPubGlogServerTimeDifference();
            default:
                //默认返回本地时间
                return System.currentTimeMillis();
        }
    }

    public Application getApplication() {
        return application;
    }


    /**
     * Builds "language-country", for example "en-US"; a locale without a country gives "en-".
     */
    public String getCurrentLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getApplication().getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getApplication().getApplicationContext().getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }


    public String getDeviceId() {
        return DeviceUuidFactory.getInstance().getIwDeviceId();
    }

    /**
     * The getImei flag is set only after DeviceID.getIMEI returns without throwing, so that result
     * is reused even when it was null and stored as "". A thrown exception leaves the flag false,
     * so the next call tries again.
     */
    public String getImei() {
        if (getImei) {
            return this.imei;
        }
        if (TextUtils.isEmpty(this.imei)) {
            try {
                this.imei = DeviceID.getIMEI(activity);
                getImei = true;
                if (this.imei == null) {
                    this.imei = "";
                }
            } catch (Exception e) {
                this.imei = "";
            }
        }
        return this.imei;
    }

    private String androidid = "";
    private String imei = "";
    private boolean getImei = false;

    /**
     * Nothing marks a failed attempt, so every call made while the cached value is empty asks
     * DeviceID again.
     */
    public String getAndroidId() {
        if (TextUtils.isEmpty(this.androidid)) {
            try {
                this.androidid = DeviceID.getAndroidID(activity);
            } catch (Exception e) {
                this.androidid = "";
            }
        }
        return this.androidid;
    }


    /**
     * Loads IWSDK by name, marks all its declared constructors accessible, then calls
     * newInstance() with no arguments on the first one and invokes getIwAdId on the result. If the
     * class is absent, the first constructor takes arguments, or the call throws, the exception is
     * caught and "" is returned; no constructors also gives "".
     */
    public String getIWAdId() {
        try {
            Class c = Class.forName("com.talnerix.pubsdk.lvan.gnpub.IWSDK");
            //取得所有构造函数
            Constructor[] cons = c.getDeclaredConstructors();
            //设置构造函数访问权限
            AccessibleObject.setAccessible(cons, true);
            Object iwSdk = null;
            for (Constructor con : cons) {
                if (con.isAccessible()) {
                    //利用构造函数创建对象
                    iwSdk = con.newInstance();
                    //取得并调用IWSDK类中的getIwAdId()方法
                    Method meth = c.getMethod("getIwAdId");
                    return meth.invoke(iwSdk).toString();
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only a non-empty result is kept, so while the lookup yields "" each call repeats the
     * reflection.
     */
    public String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            adId = getIWAdId();
        }
        return this.adId;
    }

    /**
     * Any exception, including a missing TelephonyManager, leaves the default "unknown"; a
     * successful call may still return an empty name when there is no SIM.
     */
    public String getOperatorName() {
        String operatorName = "unknown";
        try {
            //获取手机管理器对象
            TelephonyManager tm = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = tm.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }

    /**
     * Reports root when any of the listed su or Superuser paths exists; it checks only whether
     * each file exists and stops at the first match.
     */
    public boolean checkRoot() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public String getNetworkState() {
        String networkStatus = "unknown";
        try {
            ConnectivityManager connManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnectedOrConnecting()) {
                    // Wi-Fi maps to "wifi". For mobile data, NR maps to "5g", the listed
                    // GPRS/EDGE/CDMA/1xRTT/iDEN subtypes to "2g" and the listed
                    // UMTS/EVDO/HSPA/eHRPD subtypes to "3g". Every other mobile subtype, LTE or
                    // unknown, maps to "4g", and other network types keep "unknown".
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // connected to wifi
                        networkStatus = "wifi";
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // connected to the mobile provider's data plan
                        int t = activeNetwork.getSubtype();
                        if (t == TelephonyManager.NETWORK_TYPE_NR) {
                            networkStatus = "5g";
                        } else if (t == TelephonyManager.NETWORK_TYPE_GPRS
                                || t == TelephonyManager.NETWORK_TYPE_EDGE
                                || t == TelephonyManager.NETWORK_TYPE_CDMA
                                || t == TelephonyManager.NETWORK_TYPE_1xRTT
                                || t == TelephonyManager.NETWORK_TYPE_IDEN) {
                            networkStatus = "2g";
                        } else if (t == TelephonyManager.NETWORK_TYPE_UMTS
                                || t == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || t == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || t == TelephonyManager.NETWORK_TYPE_HSDPA
                                || t == TelephonyManager.NETWORK_TYPE_HSUPA
                                || t == TelephonyManager.NETWORK_TYPE_HSPA
                                || t == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || t == TelephonyManager.NETWORK_TYPE_EHRPD
                                || t == TelephonyManager.NETWORK_TYPE_HSPAP) {
                            networkStatus = "3g";
                        } else {
                            networkStatus = "4g";
                        }
                    }

                    if (TextUtils.isEmpty(networkStatus)) {
                        String networkTypeName = activeNetwork.getTypeName();
                        if ("WIFI".equals(String.valueOf(networkTypeName).toUpperCase(Locale.ROOT))) {
                            networkStatus = "wifi";
                        } else if ("MOBILE".equals(String.valueOf(networkTypeName).toUpperCase(Locale.ROOT))) {
                            networkStatus = "4g";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkStatus;
    }

    /**
     * Returns the default display size as "width*height", for example "1080*2340", or "" if the
     * Activity or window manager is unavailable.
     */
    public String getScreen() {
        try {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads Build.SERIAL through reflection; if the field lookup or read fails, the literal
     * "serial" is returned.
     */
    public String getSerial() {
        String serial = "serial";
        try {
            Class<?> c = Class.forName("android.os.Build");
            Field f = c.getField("SERIAL");
            serial = f.get(null).toString();
        } catch (Exception e) {
            return serial;
        }
        return serial;
    }


    /**
     * The Calendar's GMT zone does not carry over to the formatter, which uses the default time
     * zone, so the result is the device's offset, such as "+0800" for UTC+8. The catch returns
     * "+0800".
     */
    public String getTimeZone() {
        try {
            DateFormat formatter = new SimpleDateFormat("Z");
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            return "+0800";
        }
    }

    /**
     * Formats the tag's server-adjusted time in the default time zone; for example, the cp tag
     * with a 1,000 ms offset turns a local 12:00:01 into "…12:00:00". Any exception falls back to
     * the unadjusted local time.
     */
    public String getCurrentTime(String glogType) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        try {
            time = formatter.format(new Date(reChangeTimes(glogType)));
        } catch (Exception e) {
            time = formatter.format(new Date(System.currentTimeMillis()));
        }
        return time;
    }

    public void setIdInfo(Activity activity) {
        //Android Q 增加获取OAID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (SPUtil.getInstance().get("la_sdk_oaid", "").isEmpty()) {
                ImplGetOAID();
            } else {
                setOaid(SPUtil.getInstance().get("la_sdk_oaid", ""));
            }
        }

    }

    /**
     * The result arrives through the callback, so getOaid returns the old value until it fires. A
     * successful result is also saved under "la_sdk_oaid" so setIdInfo reuses it on later starts,
     * while errors leave oaid unchanged.
     */
    public void ImplGetOAID() {
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Logger.d("oaid ---  " + result);
                setOaid(result);
                SPUtil.getInstance().put("la_sdk_oaid", oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {

            }
        });
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * 是否为渠道
     *
     * @return true为渠道
     */
    public boolean isGameFromPub() {
        // True only when "cp_pub_sdk_type" is set to something other than "cppub"; an absent or
        // empty value, or "cppub", gives false.
        return !TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("cp_pub_sdk_type")) && !"cppub".equals(SDKDevelopParams.getInstance().getStringTargetInfo("cp_pub_sdk_type"));
    }

    public boolean isEmulator() {
        // The verdict is computed once and stored as "1" or "0" through SPUtil; while a value is
        // stored, calls return it without running any checks.
        String isEmulator = SPUtil.getInstance().get("isEmulator", "");
        if (TextUtils.isEmpty(isEmulator)) {
            boolean emulator;
            try {
                // The checks run in order and stop at the first one that reports an emulator:
                // system properties, EmulatorUtils.isEmulator, SimulatorTool, CPU, then ABI.
                emulator = EmulatorCheckUtil.getSingleInstance().readSysProperty(getApplication().getApplicationContext(), result -> {});
            } catch (Exception e) {
                e.printStackTrace();
                // If the property check throws, EmulatorUtils.isEmulator runs here and, when
                // false, runs again in the next step.
                emulator = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!emulator) {
                emulator = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!emulator) {
                emulator = SimulatorTool.instance().simulator(getApplication().getApplicationContext(), -1);
            }
            if (!emulator) {
                emulator = EmulatorUtils.checkCpu();
            }
            if (!emulator) {
                emulator = EmulatorUtils.checkAbi();
            }
            if (emulator) {
                isEmulator = "1";
            } else {
                isEmulator = "0";
            }
            SPUtil.getInstance().put("isEmulator", isEmulator);
        }
        return "1".equals(isEmulator);
    }

}
