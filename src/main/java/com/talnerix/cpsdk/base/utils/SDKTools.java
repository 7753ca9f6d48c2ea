/*
 * Static helpers for reading bundled asset files, building the device and channel report, and
 * querying the clipboard, app version and network state. The main path is getExtInfo: its shorter
 * overloads fill omitted arguments with empty strings, and the full one gathers device facts from
 * SDKBaseUtils, CpuManager and Build into env and channel and ad ids into pub, then merges
 * caller-supplied JSON on top. Most helpers catch their own exceptions, print the trace and return
 * null, an empty string or false instead of throwing.
 */
package com.talnerix.cpsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.CpuManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SDKTools {
	/**
	 * Decodes with the Base64 DEFAULT flags and builds the String with the platform default
	 * charset; only the encoding exception is caught, so malformed input or a null argument still
	 * throws.
	 */
	public static String decodeToString(String data){
		String decode = "";
		try {
			decode = new String(Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decode;
	}

	/**
	 * Returns the asset's lines joined with the line breaks dropped, so lines "a=1" and "b=2" give
	 * "a=1b=2"; returns null if the file cannot be opened or read.
	 */
	public static String getAssetConfigs(Context mContext, String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = "";
		StringBuilder Result = new StringBuilder();
		try {
			inputReader = new InputStreamReader(mContext.getAssets().open(
					fileName)); // 读取assets目录下的配置文件
			bufReader = new BufferedReader(inputReader);
			while ((line = bufReader.readLine()) != null) {
				Result.append(line);
			}
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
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
		return null;
	}

	/**
	 * Loads a .properties asset as UTF-8 into a String map and logs every pair at debug level; any
	 * failure, including a missing file, yields null.
	 */
	public static Map<String, String> getAssetPropConfig(Context mContext, String fileName) {
		try (InputStreamReader reader = new InputStreamReader(mContext.getAssets().open(fileName), "UTF-8")) {
			Properties properties = new Properties();
			properties.load(reader);
			Map<String, String> configs = new HashMap<>();
			// 保留第一次出现的键，键值均去除首尾空白
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String key = entry.getKey().toString().trim();
				String value = entry.getValue().toString().trim();
				if (!configs.containsKey(key)) {
					configs.put(key, value);
				}
			}
			Set<String> keys = configs.keySet();
			for (String key : keys) {
				Logger.d(key + "-----" + configs.get(key));
			}
			return configs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getExtInfo(String channelId, String adId) {
		return getExtInfo(channelId, adId, "");
	}

	public static String getExtInfo(String channelId, String adId, String ext) {
		return getExtInfo(channelId, adId, ext, "");
	}

	/**
	 * Returns JSON shaped {"env":{...},"pub":{...}}; an ext that is not valid JSON is logged and
	 * ignored, so nothing is merged.
	 */
	public static String getExtInfo(String channelId, String adId, String ext, String trafficProvider) {
		JSONObject extInfo = new JSONObject();
		JSONObject env = new JSONObject();
		JSONObject pub = new JSONObject();
		JSONObject extObj = null;
		try {
			if (!TextUtils.isEmpty(ext)){
				extObj = JSON.parseObject(ext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One try covers all device queries: if any of them throws, later fields are skipped, and
		// since env and pub are attached to extInfo only at the end, the result is "{}".
		try {
			boolean isEmulator = SDKBaseUtils.getInstance().isEmulator();
			env.put("device_os", "2");
			env.put("device_version", Build.VERSION.RELEASE);
			env.put("device_nm", SDKBaseUtils.getInstance().getNetworkState());
			env.put("device_name", Build.BRAND + "-" + Build.MODEL);
			env.put("device_screen", SDKBaseUtils.getInstance().getScreen());
			env.put("cpu_count", String.valueOf(CpuManager.getInstance().getCores()));
			env.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());
			env.put("cpu_model", Build.HARDWARE);
			env.put("cpu_mem", CpuManager.getInstance().getRamSize());
			env.put("total_space", CpuManager.getInstance().totalRomSize());
			env.put("free_space", CpuManager.getInstance().getFreeSpace());
			env.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage());
			env.put("is_emu",  isEmulator ? "1" : "0");
			env.put("network_operator", SDKBaseUtils.getInstance().getOperatorName());
			env.put("is_root", SDKBaseUtils.getInstance().checkRoot() ? 1 : 0);
			env.put("device_manufacturer", Build.BRAND);
			env.put("device_model", Build.MODEL);
			env.put("sdk_type", "android");
			env.put("device_terminal", isEmulator ? "simulator" : "android");
			env.put("os", "2");
			env.put("platform", "2");
			env.put("imei", SDKBaseUtils.getInstance().getImei());
			env.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
			env.put("oaid", SDKBaseUtils.getInstance().getOaid());
			env.put("idfa", "");
			env.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
			env.put("brand", Build.BRAND);
			env.put("mobileModel", Build.MODEL);
			env.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());
			env.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
			// The versionName and versionCode are joined by a dash, e.g. "1.4.0-27".
			String appVersion =
					SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().
							getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionName
							+ "-" +
							SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().
							getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionCode;
			env.put("app_version", String.valueOf(appVersion));
			pub.put("channel_id", channelId);
			// ad_context is added only for a non-empty trafficProvider, which the shorter
			// overloads never pass.
			if (!TextUtils.isEmpty(trafficProvider)) {
				JSONObject adContext = new JSONObject();
				adContext.put("traffic_provider", trafficProvider);
				pub.put("ad_context", adContext);
			}
			pub.put("ad_id", adId);
			extInfo.put("env", env);
			extInfo.put("pub", pub);
			// putAll replaces same-named keys, so an ext with an "env" or "pub" key overwrites the
			// objects built above instead of merging into them.
			if (extObj != null) {
				extInfo.putAll(extObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("DeviceEnv=>" + extInfo.toJSONString());
		return extInfo.toString();
	}

	/**
	 * Reads the clipboard text on the UI thread and blocks the caller until it has been read;
	 * returns an empty string when there is no text or when the wait or the task fails.
	 */
	@SuppressWarnings("deprecation")
	public static String getSystemKeyboard(final Activity activity) {
		FutureTask<String> getKeyboardContent = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				ClipboardManager myClipboard;
				myClipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (myClipboard.hasText()) {
					return myClipboard.getText().toString();
				} else {
					return "";
				}
			}
		});

		// From the UI thread the task runs at once, so get() returns immediately; from another
		// thread, get() waits until the main looper runs it.
		activity.runOnUiThread(getKeyboardContent);

		try {
			return getKeyboardContent.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Formatted as versionCode/versionName, e.g. "27/1.4.0", the reverse order of app_version in
	 * getExtInfo; returns an empty string if the lookup fails.
	 */
	public static String getVersion(Activity activity) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return packageInfo.versionCode + "/" + packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Renders the full stack trace, causes included, into a String; falls back to the exception's
	 * message if that fails.
	 */
	public static String handleThrow(Throwable e) {
		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter);
			e.printStackTrace(writer);
			return stringWriter.toString();
		} catch (Exception ex) {
			return ex.getMessage();
		}
	}

	/**
	 * True only when an active network exists and reports itself available; a null service or any
	 * exception gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			return (networkInfo != null && networkInfo.isAvailable());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Whitespace-only strings count as empty, e.g. "  " gives true.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

}
