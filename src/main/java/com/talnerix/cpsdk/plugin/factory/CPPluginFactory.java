/*
 * Builds SDK plugin objects by class name from a map of plugin types to class names read from the
 * cp_plugin_config.xml asset. loadPluginInfo must run before initPlugin: it fills the map from
 * each plugin element, and initPlugin returns null for any type the map lacks. For a listed type,
 * initPlugin loads the class by reflection and calls its constructor that takes one Activity,
 * passing CPSDK's current activity. A missing class or a failing constructor is rethrown as a
 * RuntimeException.
 */
package com.talnerix.cpsdk.plugin.factory;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.platform.CPSDK;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于初始化SDK插件
 */
public class CPPluginFactory {
    private static CPPluginFactory instance;
    /**
     * Keyed by plugin type number, where CPUser asks for 1 and CPPay for 2; a later element with
     * the same type replaces the earlier class name.
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    private CPPluginFactory() {
    }

    public static CPPluginFactory getInstance() {

        if (instance == null) {
            instance = new CPPluginFactory();
        }
        return instance;
    }

    /*
     * 判断SDK是否支持该插件
     */
    private boolean isSupportPlugin(int pluginType) {
        return supportedPlugins.containsKey(pluginType);
    }

    /*
     * 获取插件类名
     */
    public String getPluginName(int pluginType) {
        if (supportedPlugins.containsKey(pluginType)) {
            return supportedPlugins.get(pluginType);
        }
        return null;
    }

    /*
     * 加载插件类（1：用户插件，2：支付插件）
     */
    public Object initPlugin(int pluginType) {
        Class cls;
        try {
            // Unlisted types return null instead of throwing, which is why CPUser and CPPay
            // null-check their plugin field.
            if (!isSupportPlugin(pluginType)) {
                // Only types 1 and 2 get a log line; any other unlisted type returns null
                // silently.
                if (pluginType == 1 || pluginType == 2) {
                    Logger.d("The config of the U8SDK is support plugin type:" + pluginType);
                }
                return null;
            }
            String localClass = getPluginName(pluginType);

            // A class named in the config but not present in the app is rethrown below as a
            // RuntimeException, which stops the caller.
            cls = Class.forName(localClass);
            Logger.i("localClass = " + localClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        try {
            // The plugin class needs a constructor whose only parameter is an Activity; if it
            // lacks one, the lookup throws and the catch below rethrows.
            Constructor<?> localConstructor = cls.getDeclaredConstructor(new Class[]{Activity.class});
            if (localConstructor == null) {
                Logger.i("constructor == null");
            }
            return localConstructor.newInstance(new Object[]{CPSDK.getActivity()});
        } catch (Exception e) {
            Logger.e("constructor.newInstance--> exception  ", e);
            throw new RuntimeException(e);
        }
    }

    /*
     * 读取渠道SDK插件
     */
    public void loadPluginInfo(Context context) {
        // When the asset can't be read the map is left as it was, so types not already loaded keep
        // returning null from initPlugin.
        String cpPluginConfig = SDKTools.getAssetConfigs(context, "cp_plugin_config.xml");
        if (cpPluginConfig == null) {
            Logger.e("fail to load plugin_config.xml");
            return;
        }
        XmlPullParser xmlMetaParser = Xml.newPullParser();
        try {
            xmlMetaParser.setInput(new StringReader(cpPluginConfig));
            int eventType = xmlMetaParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("plugin".equals(xmlMetaParser.getName())) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the type number, so an element whose
                            // attributes are a class name and then 2 maps type 2 to that class.
                            String pluginname = xmlMetaParser.getAttributeValue(0);
                            // A non-numeric second attribute throws NumberFormatException, which
                            // leaves loadPluginInfo because only parser and IO exceptions are
                            // caught below.
                            int plugintype = Integer.parseInt(xmlMetaParser.getAttributeValue(1));
                            supportedPlugins.put(plugintype, pluginname);
                            Logger.i("Curr Supported Plugin: " + plugintype + "; name:" + pluginname);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlMetaParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error stops the reading, but entries added before it stay in the map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
