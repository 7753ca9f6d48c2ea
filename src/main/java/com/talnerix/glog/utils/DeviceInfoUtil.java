/*
 * Gathers device, system, network and hardware attributes into one cached JSON map, built on the
 * first call and kept for the process, then serves subsets of it by comma-separated field lists.
 * setDeviceInfo merges caller values into the same map, so later subsets include them. Values read
 * at build time, such as network state and free space, are not refreshed afterwards.
 */
package com.talnerix.glog.utils;

import android.os.Build;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.CpuManager;
import com.alibaba.fastjson.JSONObject;

public class DeviceInfoUtil {

    private static volatile DeviceInfoUtil instance;
    /**
     * Null until the first getAllDeviceInfo call builds it.
     */
    private JSONObject allDevice;

    private DeviceInfoUtil() {
    }

    public static DeviceInfoUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (instance == null) {
                    instance = new DeviceInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取全量设备数据
     */
    public synchronized JSONObject getAllDeviceInfo() {
        // Building happens once under the method lock; later calls return the same map, including
        // any setDeviceInfo changes.
        if (allDevice == null) {
            // Read once and reported twice, as device_terminal text and as is_emu "1" or "0".
            boolean isSimulator = SDKBaseUtils.getInstance().isEmulator();
            allDevice = new JSONObject();
            allDevice.put("platform", "2");//平台类型
            allDevice.put("device_id", SDKBaseUtils.getInstance().getDeviceId());//设备id
            allDevice.put("device_os", "2");//操作系统
            allDevice.put("device_version", Build.VERSION.RELEASE);//操作系统版本
            allDevice.put("device_nm", SDKBaseUtils.getInstance().getNetworkState());//网络制式
            allDevice.put("network_operator", SDKBaseUtils.getInstance().getOperatorName());    //运营商
            // Stored as the number 1 or 0, unlike is_emu, which is a string.
            allDevice.put("is_root", SDKBaseUtils.getInstance().checkRoot()?1:0);	//是否是root用户
            allDevice.put("device_manufacturer", android.os.Build.BRAND);    //设备厂商
            allDevice.put("device_model", android.os.Build.MODEL);    //设备型号
            allDevice.put("sdk_type", "android");
            allDevice.put("device_terminal", isSimulator?"simulator":"android");
            allDevice.put("device_score", "");//设备分终档次
            allDevice.put("device_name", android.os.Build.BRAND + "-" + android.os.Build.MODEL);	//手机机型
            allDevice.put("device_screen", SDKBaseUtils.getInstance().getScreen());    //设备屏幕
            allDevice.put("cpu_count", String.valueOf(CpuManager.getInstance().getCores()));
            allDevice.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());	//CPU主频
            allDevice.put("cpu_model", android.os.Build.HARDWARE);				//处理器型号
            allDevice.put("cpu_mem", CpuManager.getInstance().getRamSize());	//RAM内存大小
            allDevice.put("total_space", CpuManager.getInstance().totalRomSize());	//ROM存储总量
            allDevice.put("free_space", CpuManager.getInstance().getFreeSpace());	//ROM存储可用量
            allDevice.put("imei", SDKBaseUtils.getInstance().getImei());//IMEI
            allDevice.put("oaid", SDKBaseUtils.getInstance().getOaid());//OAID
            allDevice.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            allDevice.put("is_emu", isSimulator?"1":"0");//是否模拟器 0:不是 1:是
            allDevice.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage());//设备语言
            allDevice.put("user_ip", "");//用户ip
        }
        return allDevice;
    }

    public JSONObject getTargetDevice(String ruleInfo) {
        // Names are not trimmed, so "device_id, oaid" looks up " oaid" and finds nothing; a name
        // absent from the cache is put with a null value. For "device_id,oaid" the result holds
        // exactly those two keys.
        String[] ruleList = ruleInfo.split(",");
        JSONObject device = new JSONObject();
        for (String ruleName : ruleList) {
            device.put(ruleName, getAllDeviceInfo().get(ruleName));
        }
        Logger.d("TargetDevice " + device.toJSONString());

        return device;
    }

    public void setDeviceInfo(JSONObject deviceInfo) {
        // Going through getAllDeviceInfo builds the cache first, so overrides are never lost to a
        // later build, and equal keys replace built values.
        getAllDeviceInfo().putAll(deviceInfo);
        Logger.d("setDeviceInfo " + deviceInfo);
        Logger.d("setDeviceInfo " + allDevice.toJSONString());
    }
}
