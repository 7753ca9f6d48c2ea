/*
 * Keeps one shared instance that holds the Application and Activity and answers the SDK's device
 * and environment queries: identifiers, language, time zone, network type, root and emulator
 * checks, and a clock aligned to the server. initApplication must run before any method that goes
 * through getApplication, and preInit or initActivity must set the activity before the
 * activity-based lookups run. Most lookups cache their result in a field. The emulator verdict and
 * the OAID are also stored through SPUtil. getServerTime fetches the server clock in the
 * background and stores the offset, and getCurrentTime subtracts that offset when it formats a
 * timestamp.
 */
package com.talnerix.pubsdk.base;

import android.annotation.SuppressLint;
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

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.emulatorcheck.EmulatorCheckUtil;
import com.talnerix.pubsdk.base.emulatorcheck.EmulatorUtils;
import com.talnerix.pubsdk.base.emulatorcheck.SimulatorTool;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.net.OkHttpManager;
import com.talnerix.pubsdk.base.oaidhelper.DeviceID;
import com.talnerix.pubsdk.base.oaidhelper.IGetter;
import com.talnerix.pubsdk.base.utils.DeviceUuidFactory;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SDKBaseUtils {
    private static final String TAG = SDKBaseUtils.class.getName();



    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * before the constructor has finished.
     */
    private static volatile SDKBaseUtils instance;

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
    private Activity activity;
    private Application application;

    public Application getApplication() {
        return application;
    }

    /**
     * Must run before any method that calls getApplication(), because getCurrentLanguage,
     * getOperatorName, getNetworkState and isEmulator dereference the stored application.
     */
    public void initApplication(Application application) {
        this.application = application;
        SPUtil.getInstance().init(application);
        //初始化okhttp
        OkHttpManager.getInstance().initOkhttp(application.getApplicationContext());
    }

    private String adId = "";

    private String oaid = "";

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }


    /**
     * The lookup is retried on every call while adId is empty, because an exception leaves it at
     * "". After the first non-empty result, later calls return the cached value.
     */
    public String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            try {
                adId = ChannelUtil.getInstance().getIwAdId(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adId;
    }


    /**
     * A null activity is ignored and leaves the stored activity and ID state as they were.
     */
    public void preInit(Activity activity) {
        if (activity == null) return;
        this.activity = activity;
        setIdInfo(activity);
    }

    private boolean inited = false;

    /**
     * Only the first call stores the activity and fetches the ID info. Every call, including later
     * ones, asks for the server time, and that request is still throttled by getServerTime.
     */
    public void initActivity(Activity activity, String glogKey) {
        if (!inited) {
            this.activity = activity;
            setIdInfo(activity);
            inited = true;
        }
        getServerTime(glogKey);
    }



    private String androidid = "";

    /**
     * Uses the stored activity, so preInit or initActivity should have run first. A failure leaves
     * "" in place, and the lookup is tried again on the next call.
     */
    public String getAndroidId() {
        if (TextUtils.isEmpty(androidid)) {
            try {
                androidid = DeviceID.getAndroidID(activity);
            } catch (Exception e) {
                androidid = "";
            }
        }
        return androidid;
    }

    private String imei = "";
    private boolean getImei = false;

    /**
     * The getImei flag is set only when DeviceID.getIMEI returns without throwing. After that, an
     * empty or null result is cached as "" for good. An exception leaves the flag false, so the
     * next call tries again.
     */
    public String getImei() {
        if (getImei) return imei;
        if (TextUtils.isEmpty(imei)) {
            try {
                imei = DeviceID.getIMEI(activity);
                getImei = true;
                if (imei == null) {
                    imei = "";
                }
            } catch (Exception e) {
                imei = "";
            }
        }
        return imei;
    }


    // 禁止频繁获取serviceTime
    private static long lastGetTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 5000;

    /**
     * lastGetTime starts at 0, so the first call always sends a request. Example: a call at 10000
     * ms and another at 13000 ms are 3000 ms apart, below 5000, so the second is skipped.
     */
    public void getServerTime() {
        long curTime = System.currentTimeMillis();
        // lastGetTime is static and shared by both overloads, so either one blocks the other for
        // 5000 ms. The time is stamped even when requestServerTime returns early on a bad URL.
        if ((curTime - lastGetTime) >= MIN_CLICK_DELAY_TIME) {
            requestServerTime(_GLOG_PUBSDK);
            lastGetTime = curTime;
        }

    }

    public void getServerTime(String tag) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastGetTime) >= MIN_CLICK_DELAY_TIME) {
            requestServerTime(tag);
            lastGetTime = curTime;
        }

    }

    /**
     * sendTime is taken before the request goes out. The stored difference is sendTime minus the
     * server's time, so the travel time to the server is folded into it.
     */
    private void requestServerTime(final String tag) {
        final long sendTime = System.currentTimeMillis();
        String serverUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
        // Without a configured http(s) base URL, no request is made and the stored difference
        // keeps its previous value.
        if (TextUtils.isEmpty(serverUrl) || !serverUrl.startsWith("http")) {
            return;
        }
        serverUrl = serverUrl + "/sdk/client/servertime";

        HttpProxy.get(serverUrl, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                // Example: if sendTime is 1000500 and serverTime is 1000000, the difference
                // becomes 500, and reChangeTimes later subtracts 500 ms from the local clock.
                JSONObject sdkTime = JSON.parseObject(obj.toString());
                long finalTime = sdkTime.getLong("serverTime");
                setPubGlogServerTimeDifference(sendTime - finalTime);

            }

            @Override
            public void onFailed(String msg) {
                // On failure the difference resets to 0, so timestamps fall back to the plain
                // device clock.
                setPubGlogServerTimeDifference(0);
            }
        });
    }

    /**
     * 获取当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentTime(String tag) {
        // Formats in the device's default time zone, for example "2020-01-31 13:05:09". If the
        // adjusted time cannot be formatted, it falls back to the unadjusted local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.format(new Date(reChangeTimes(tag)));
        } catch (Exception e) {
            return sdf.format(new Date(System.currentTimeMillis()));
        }

    }

    public long getPubGlogServerTimeDifference() {
        return mPubGlogServerTimeDifference;
    }

    public void setPubGlogServerTimeDifference(long newTimeDifference) {
        mPubGlogServerTimeDifference = newTimeDifference;
    }

    /**
     * Public and written from the network callback, so it holds whatever the last completed
     * request set.
     */
    public long mPubGlogServerTimeDifference = 0;
    public static final String _GLOG_PUBSDK = "pubglog";

    /**
     * tag is not used; every caller shares one difference.
     */
    private long reChangeTimes(String tag) {
        long local = System.currentTimeMillis();
        return local - getPubGlogServerTimeDifference();
    }

    public String getSerial() {
        try {
            // Reads Build.SERIAL by reflection. Any exception, including a null field value,
            // returns the literal "serial".
            Class<?> c = Class.forName("android.os.Build");
            Field field = c.getField("SERIAL");
            Object object = field.get(null);
            return object.toString();
        } catch (Exception e) {
        }
        return "serial";
    }


    /**
     * 获取当前手机系统语言。
     *
     * @return 返回当前系统语言。例如：当前设置的是“中文-中国”，则返回“zh-CN”
     */
    public String getCurrentLanguage() {
        String currentLanguage = "unknown";
        // From API 24 the first entry of the locale list is used, and older versions read the
        // single configuration locale. Either way the result is language-country, such as "en-US".
        // A locale without a country gives a trailing dash, such as "en-".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = getApplication().getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            currentLanguage = locale.getLanguage() + "-" + locale.getCountry();
        } else {
            Locale locale = getApplication().getApplicationContext().getResources().getConfiguration().locale;
            currentLanguage = locale.getLanguage() + "-" + locale.getCountry();

        }
        return currentLanguage;
    }

    public String getTimeZone() {
        String timeZone = "+0800";
        try {
            // The Calendar is set to GMT, but SimpleDateFormat formats in the default time zone,
            // so "Z" yields the device's own offset, such as "-0500". "+0800" is returned only if
            // an exception is thrown.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("Z");
            timeZone = sdf.format(date);
            return timeZone;
        } catch (Exception e) {
            return timeZone;
        }
    }

    public String getDeviceId() {
        return DeviceUuidFactory.getInstance().getIwDeviceId();
    }


    /**
     * 获取运营商
     */
    public String getOperatorName() {
        String opreatorsName = "unknown";
        try {
            // Returns whatever the SIM reports, which can be an empty string. "unknown" is
            // returned only when the lookup throws.
            TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            opreatorsName = telephonyManager.getSimOperatorName();
        } catch (Exception e) {
            opreatorsName = "unknown";
            e.printStackTrace();
        }
        return opreatorsName;
    }

    public String getNetworkState() {
        String stateString = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // "unknown" is returned when there is no active network, when it is neither Wi-Fi nor
            // mobile, or when the lookup throws.
            if (info != null && info.isConnectedOrConnecting()) {
                // 手机网络类型
                if (info.getType() == ConnectivityManager.TYPE_WIFI) { //WIFI
                    stateString = "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = info.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: //联通2g
                        case TelephonyManager.NETWORK_TYPE_EDGE:  //移动2g
                        case TelephonyManager.NETWORK_TYPE_CDMA:  //电信2g
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //电信2g
                        case TelephonyManager.NETWORK_TYPE_IDEN:  //移动2g
                            stateString = "2g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //电信3g
                        case TelephonyManager.NETWORK_TYPE_HSDPA:  //联通3g
                        case TelephonyManager.NETWORK_TYPE_HSUPA:  //联通3G
                        case TelephonyManager.NETWORK_TYPE_HSPA:   // 联通3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //电信3g
                        case TelephonyManager.NETWORK_TYPE_EHRPD:  //电信3g
                        case TelephonyManager.NETWORK_TYPE_HSPAP:  // 联通3G
                            stateString = "3g";
                            break;
                        // Subtype 20 is reported as "5g". Every mobile subtype not listed here,
                        // including LTE and unknown ones, falls to the default and is reported as
                        // "4g".
                        case 20:
                            stateString = "5g";
                            break;
                        default:
                            stateString = "4g";
                            break;
                    }
                }

                if (TextUtils.isEmpty(stateString)) {
                    String typeName = info.getTypeName();
                    return String.valueOf(typeName).toUpperCase(Locale.ROOT).equals("WIFI") ? "wifi" : String.valueOf(typeName).toUpperCase(Locale.ROOT).equals("MOBILE") ? "4g" : stateString;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateString;
    }


    /**
     * Returns false when sdk_pack_direction is unset or equals "cppub". Any other non-empty value
     * returns true.
     */
    public boolean isGameFromPub() {
        String packDirection = SDKDevelopParams.getInstance().getStringTargetInfo("sdk_pack_direction");
        if (TextUtils.isEmpty(packDirection)) {
            return false;
        }
        if ("cppub".equals(packDirection)) {
            return false;
        }
        return true;
    }

    public boolean checkRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";

        String[] rootFilePaths = new String[9];
        rootFilePaths[0] = "/system/app/Superuser.apk";
        rootFilePaths[1] = "/sbin/su";
        rootFilePaths[2] = binPath;
        rootFilePaths[3] = xBinPath;
        rootFilePaths[4] = "/data/local/xbin/su";
        rootFilePaths[5] = "/data/local/bin/su";
        rootFilePaths[6] = "/system/sd/xbin/su";
        rootFilePaths[7] = "/system/bin/failsafe/su";
        rootFilePaths[8] = "/data/local/su";
        // Reports root as soon as any one of the nine su or Superuser paths exists. A device with
        // none of them reports false.
        for (String rootFilePath : rootFilePaths) {
            File f = new File(rootFilePath);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "width*height" in pixels, such as "1080*2340". If the activity is null or the lookup
     * throws, the exception is caught and "" is returned.
     */
    public String getScreen() {
        try {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            return screenWidth + "*" + screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否是模拟器
     */
    public String isEmulator() {
        // The verdict is cached in SPUtil as "1" or "0", so the checks below run only while no
        // value is stored.
        String isEmulator = SPUtil.getInstance().get("isEmulator", "");
        if (TextUtils.isEmpty(isEmulator)) {
            boolean result = false;
            try {
                // The checks run in order and stop at the first one that says true. If
                // readSysProperty throws, EmulatorUtils.isEmulator runs in its place, and it runs
                // again below when that result is false.
                result = EmulatorCheckUtil.getSingleInstance().readSysProperty(getApplication().getApplicationContext(), param -> {
                });
            } catch (Exception e) {
                e.printStackTrace();
                result = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!result) {
                result = EmulatorUtils.isEmulator(getApplication().getApplicationContext());
            }
            if (!result) {
                result = SimulatorTool.instance().simulator(getApplication().getApplicationContext(), -1);
            }
            if (!result) {
                result = EmulatorUtils.checkCpu();
            }
            if (!result) {
                result = EmulatorUtils.checkAbi();
            }
            if (result) {
                isEmulator = "1";
            } else {
                isEmulator = "0";
            }
            SPUtil.getInstance().put("isEmulator", isEmulator);
        }
        return isEmulator;
    }

    /**
     * The OAID arrives through a callback and is stored both in the field and under "la_sdk_oaid".
     * Errors are ignored, so the OAID stays at its previous value.
     */
    public void ImplGetOAID() {
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Logger.d(TAG, "oaid ---  " + result);
                setOaid(result);
                SPUtil.getInstance().put("la_sdk_oaid", getOaid());
            }

            @Override
            public void onOAIDGetError(Exception error) {
            }
        });
    }

    /**
     * Runs only on Android 10 and above. The activity parameter is not read: ImplGetOAID uses the
     * stored activity field, which preInit and initActivity set before calling this. A stored
     * non-empty OAID is reused without a new lookup.
     */
    public void setIdInfo(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//安卓Q(10) 获取OAID
            if (SPUtil.getInstance().get("la_sdk_oaid", "").isEmpty()) {
                ImplGetOAID();
            } else {
                setOaid(SPUtil.getInstance().get("la_sdk_oaid", ""));
            }
        }
    }
}
