/*
 * Gathers device attributes once into a cached JSON map and serves subsets of it by field name.
 * The first call to getAllDeviceInfo, getTargetDevice or setDeviceInfo fills the cache; after that
 * values stay fixed except for keys replaced through setDeviceInfo. The singleton also holds a pub
 * version string that setPubVersion sets and getPubVersion returns.
 */
package com.talnerix.pubsdk.glog.utils;

import android.os.Build;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.CpuManager;
import com.alibaba.fastjson.JSONObject;

public class DeviceInfoUtil {

    /**
     * 这个为默认获取上下文的设备信息--不增加后面的特殊标记
     */

    private JSONObject allDevice;//公共部分的信息
    /**
     * Null until setPubVersion is called.
     */
    private String pubVersion;//Pub的版本号，新增公共参数

    private static volatile DeviceInfoUtil instance = null;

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
     * 获取全部的设备信息，首次调用时采集并缓存
     * @return
     */
    public JSONObject getAllDeviceInfo(){
        // Collected only once, so values such as network state and free space reflect the moment
        // of the first call.
        if (allDevice==null){
            allDevice=new JSONObject();
            // Read once and reused for both device_terminal and is_emu; "1" makes device_terminal
            // "simulator", and any other value makes it "android".
            String isEmu =SDKBaseUtils.getInstance().isEmulator();
            allDevice.put("platform","2");
            allDevice.put("device_id",SDKBaseUtils.getInstance().getDeviceId());//返回类型为string
            allDevice.put("device_os","2");
            allDevice.put("device_version", Build.VERSION.RELEASE);//返回类型为string
            allDevice.put("device_nm",SDKBaseUtils.getInstance().getNetworkState());//返回类型为string
            allDevice.put("network_operator",SDKBaseUtils.getInstance().getOperatorName());//返回类型为string
            // Stored as the int 1 or 0, unlike most other fields, which are strings.
            allDevice.put("is_root",SDKBaseUtils.getInstance().checkRoot()?1:0);//返回类型为int
            allDevice.put("device_manufacturer", Build.BRAND);
            allDevice.put("device_model", Build.MODEL);
            allDevice.put("sdk_type","android");
            allDevice.put("device_terminal","1".equals(isEmu)?"simulator":"android" );
            //TODO 评分
            allDevice.put("device_score","");
            // Brand and model joined by a hyphen, e.g. brand "Acme" and model "X1" give "Acme-X1".
            allDevice.put("device_name",Build.BRAND+"-"+Build.MODEL );
            allDevice.put("device_screen",SDKBaseUtils.getInstance().getScreen());
            allDevice.put("cpu_count", String.valueOf(CpuManager.getInstance().getCores()));
            allDevice.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());//返回类型为string
            allDevice.put("cpu_model", Build.HARDWARE);
            allDevice.put("cpu_mem", CpuManager.getInstance().getRamSize());//返回类型为string
            allDevice.put("total_space",CpuManager.getInstance().totalRomSize());//返回类型为string
            allDevice.put("free_space",CpuManager.getInstance().getFreeSpace());//返回类型为string
            allDevice.put("imei", SDKBaseUtils.getInstance().getImei());
            allDevice.put("oaid", SDKBaseUtils.getInstance().getOaid());
            allDevice.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            allDevice.put("is_emu", isEmu);
            allDevice.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage());
            allDevice.put("user_ip","");
        }
        return allDevice;
    }

    public String getPubVersion() {
        return pubVersion;
    }

    //使用","分割设备的参数
    public JSONObject getTargetDevice(String fields){
        // Names are not trimmed and unknown ones are skipped silently, so "device_id,foo" returns
        // only device_id and " device_id" with a leading space returns nothing.
        String[] names=fields.split(",");
        JSONObject devices=new JSONObject();
        for (String deviceName:names){
            JSONObject allDeviceInfo=getAllDeviceInfo();
            if(allDeviceInfo.containsKey(deviceName)){
                devices.put(deviceName,allDeviceInfo.get(deviceName));

            }
        }
        Logger.d("TargetDevice "+ devices.toJSONString());
        return devices;
    }

    // 设置默认信息，一般是部分参数，覆盖设备信息中的同名字段
    public void setDeviceInfo(JSONObject deviceInfo) {
        // Fills the cache first if needed, then replaces same-named keys; the overrides therefore
        // survive, because later getAllDeviceInfo calls no longer rebuild the map.
        getAllDeviceInfo().putAll(deviceInfo);
        Logger.d("setDeviceInfo "+deviceInfo);
        Logger.d("setDeviceInfo "+allDevice.toJSONString());
    }

    public void setPubVersion(String pubVersion) {
        this.pubVersion = pubVersion;
    }
}
