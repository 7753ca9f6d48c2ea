/*
 * Static helpers for the SDK: they read asset files as text or as properties, read the clipboard,
 * build device and app details as JSON, format versions and stack traces, and check connectivity.
 * The methods are independent and share nothing but the log tag. Most failures are caught and
 * printed, and the method then returns an empty string, null or false instead of throwing.
 */
package com.talnerix.pubsdk.base.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 基础工具类
 *
 */
public class SDKTools {

    private static final String TAG = SDKTools.class.getName();

    /**
     * Decodes Base64 with the default flags and builds the string in the platform charset. Only
     * the encoding exception is caught, so a null src or malformed Base64 is thrown to the caller.
     */
    public static String decodeToString(String src) {
        String result = "";
        try {
            result = new String(Base64.decode(src.getBytes("UTF-8"),
                    Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取加载asset资源中的配置文件
     */
    public static String getAssetConfigs(Context context, String filePathName) {
        String text = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getAssets().open(
                    filePathName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder configStr = new StringBuilder();
            // readLine strips line terminators and nothing adds them back, so lines are joined end
            // to end: "a\nb" comes back as "ab".
            while ((line = bufReader.readLine()) != null) {
                configStr.append(line);
            }
            text = configStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable asset gives null, while a readable empty file gives "".
            text = null;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * 获取Asset资源中的Prop文件内容
     */
    public static Map<String, String> getAssetPropConfig(Context context,
                                                         String filePathName) {
        // Try-with-resources closes the asset stream. Reading through a UTF-8 reader, instead of
        // the ISO-8859-1 that Properties assumes for byte streams, lets non-Latin values load as
        // written.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(
                filePathName), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);
            Map<String, String> propertieValue = new HashMap<String, String>();
            Set<Entry<Object, Object>> propSet = properties.entrySet();
            for (Iterator<Entry<Object, Object>> it = propSet.iterator(); it
                    .hasNext(); ) {
                Entry<Object, Object> entry = it.next();
                // Keys and values are trimmed, so keys that differ only by surrounding spaces
                // collapse into one. The first entry the iteration reaches wins, and Properties
                // iteration order is not file order.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!propertieValue.containsKey(key)) {
                    propertieValue.put(key, value);
                }
            }

            Set<String> propertyNames = propertieValue.keySet();
            // Every loaded pair, values included, goes to the debug log.
            for (String key : propertyNames) {
                String value = propertieValue.get(key);
                Logger.d(TAG, key + "-----" + value + "\n");
            }
            return propertieValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or unparsable asset gives null, not an empty map.
        return null;
    }

    /**
     * 获取剪切板内容
     */
    @SuppressWarnings("deprecation")
    public static String getClipboard(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.hasPrimaryClip()
                    && cm.getPrimaryClip().getItemCount() > 0) {
                String text = String
                        .valueOf(cm.getPrimaryClip().getItemAt(0).getText());
                // String.valueOf turns null text into the literal "null", so that literal is
                // treated as empty along with "".
                if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
                    return text;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds one JSON document with an "env" object of device, OS, hardware and identifier fields,
     * a "pub" object with the channel and ad ids, and an optional "transfer" string. The values
     * come from the SDKBaseUtils, CpuManager and SDKDevelopParams singletons and from Build.
     * getApplication must return a live Application, or the package lookup throws.
     */
    public static String getExtInfo(String userChannelId, String ext, String transferInfo) {
        JSONObject jsonObject = new JSONObject();
        JSONObject devceEnv = new JSONObject();
        JSONObject devceSdk = new JSONObject();

        // One catch covers every put, so the first failure stops filling at that point. Because
        // env and pub are attached only afterwards, such a failure leaves the returned JSON as
        // "{}".
        try {
            //设备指纹
            String isEmu = SDKBaseUtils.getInstance().isEmulator();
            devceEnv.put("device_os", "2");
            devceEnv.put("device_version", Build.VERSION.RELEASE);
            devceEnv.put("device_nm", SDKBaseUtils.getInstance().getNetworkState());
            devceEnv.put("device_name", Build.BRAND + "-" + Build.MODEL);
            devceEnv.put("device_screen", SDKBaseUtils.getInstance().getScreen());
            devceEnv.put("cpu_count",String.valueOf(CpuManager.getInstance().getCores()));
            devceEnv.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());
            devceEnv.put("cpu_model", Build.HARDWARE);
            devceEnv.put("cpu_mem", CpuManager.getInstance().getRamSize());
            devceEnv.put("total_space", CpuManager.getInstance().totalRomSize());
            devceEnv.put("free_space",CpuManager.getInstance().getFreeSpace());
            devceEnv.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage()); /*区域语言代码*/

            devceEnv.put("is_emu", isEmu);/*模拟器 0 否 1 是*/
            devceEnv.put("network_operator", SDKBaseUtils.getInstance().getOperatorName());/*运营商名称*/

            // checkRoot's boolean is stored as the number 1 or 0, while is_emu keeps the string
            // that isEmulator returns.
            devceEnv.put("is_root", SDKBaseUtils.getInstance().checkRoot() ? 1 : 0);/*Root标记*/
            devceEnv.put("device_manufacturer", Build.BRAND);

            devceEnv.put("device_model", Build.MODEL);
            devceEnv.put("sdk_type", "android");
            devceEnv.put("device_terminal", "1".equals(isEmu) ? "simulator" : "android");
            devceEnv.put("os", "2");
            devceEnv.put("platform", "2");
            devceEnv.put("imei", SDKBaseUtils.getInstance().getImei());
            devceEnv.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            devceEnv.put("oaid", SDKBaseUtils.getInstance().getOaid());
            devceEnv.put("idfa", "");
            devceEnv.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
            devceEnv.put("brand", Build.BRAND);
            devceEnv.put("mobileModel", Build.MODEL);
          devceEnv.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));/*PUBSDK  版本号*/
            // Joins versionName and versionCode with a hyphen, so name "1.0.2" and code 123 give
            // "1.0.2-123", the reverse of getVersion's order.
            devceEnv.put("app_version", String.valueOf(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionName + "-" + SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionCode));

            //SDK
            devceSdk.put("channel_id", userChannelId);/*渠道编号*/
            devceSdk.put("ad_id", ext);/*广告ID*/

            jsonObject.put("env", devceEnv);
            jsonObject.put("pub", devceSdk);

            try {
                // An empty or null transferInfo leaves the transfer key out entirely.
                if (!TextUtils.isEmpty(transferInfo)) {
                    jsonObject.put("transfer", transferInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole JSON, identifiers included, is logged before it is returned.
        Logger.d("DeviceEnv=>" + jsonObject.toJSONString());
        return jsonObject.toString();
    }


    /**
     * 获取系统键盘中的复制文本
     */
    public static String getSystemKeyboard(final Activity activity) {
        // The clipboard is read in a FutureTask posted to the UI thread, and the caller blocks on
        // get until the task has run. When the caller is already on the UI thread, runOnUiThread
        // runs the task at once, so get returns without waiting.
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb.hasText()) {
                    return cmb.getText().toString();
                }
                return "";
            }
        });
        activity.runOnUiThread(future);
        try {
            // An exception thrown inside call arrives as ExecutionException, and it and an
            // interruption both end in an empty string.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取本地版本（格式"123/1.0.2"）
     */
    public static String getVersion(Activity activity) {
        String version = "";
        try {
            PackageInfo packInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            // Here the code comes before the name with a slash, the opposite order to getExtInfo.
            // Any lookup failure leaves the result as "".
            version = packInfo.versionCode + "/" + packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 处理异常
     */
    public static String handleThrow(Throwable e) {
        String ret = "";
        try {
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            // Prints the full stack trace, causes included, into a StringWriter so it can be
            // returned as text. If that fails, the exception's message is returned instead, and
            // that message may be null.
            e.printStackTrace(printWriter);
            ret = info.toString();
        } catch (Exception ex) {
            ret = ex.getMessage();
        }

        return ret;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Only the active network counts: no active network gives false, and a failure to get
            // the service reaches the catch and also gives false.
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;

    }


    /**
     * 判断指定的字符串是否为null或去除首尾空格后的长度为0.
     */
    public static boolean isNullOrEmpty(String str) {
        // trim removes leading and trailing characters up to the space code, so " \t " counts as
        // empty.
        return str == null || str.trim().length() == 0;
    }

}
