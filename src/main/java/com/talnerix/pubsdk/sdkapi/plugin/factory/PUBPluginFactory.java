/*
 * Maps integer plugin ids to class names read from an asset XML file and builds plugin instances
 * by reflection, passing the SDK's Activity to a constructor that takes one Activity.
 * loadPluginInfo must run before initPlugin(int), which returns null for any id missing from the
 * map; the String overload skips the map. On failure the id form wraps errors in RuntimeException,
 * while the name form prints them and returns null.
 */
package com.talnerix.pubsdk.sdkapi.plugin.factory;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PUBPluginFactory {
	private static final String TAG = PUBPluginFactory.class.getName();
	private static PUBPluginFactory instance;
	/**
	 * Filled only by loadPluginInfo; a repeated id in the XML keeps the last class name.
	 */
	private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

	private PUBPluginFactory() {
	}

	public static PUBPluginFactory getInstance() {
		if (instance == null) {
			instance = new PUBPluginFactory();
		}
		return instance;
	}

	private boolean isSupportPlugin(int pluginId) {
		return this.supportedPlugins.containsKey(pluginId);
	}

	public String getPluginName(int pluginId) {
		if (this.supportedPlugins.containsKey(pluginId)) {
			return this.supportedPlugins.get(pluginId);
		}
		return null;
	}

	public void loadPluginInfo(Context context) {
		String config = SDKTools.getAssetConfigs(context, "talnerix/pub_plugin_config.xml");
		if (config == null) {
			Logger.e("fail to load plugin_config.xml");
			return;
		}

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(config));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("plugin".equals(parser.getName())) {
							// Attributes are read by position, not by name: the first is the class
							// name and the second the numeric id. Example: <plugin name="a.B"
							// id="2"/> stores 2 -> "a.B". A non-numeric id throws
							// NumberFormatException, which the catch blocks here do not handle.
							String pluginName = parser.getAttributeValue(0);
							int pluginID = Integer.parseInt(parser.getAttributeValue(1));
							this.supportedPlugins.put(pluginID, pluginName);
							Logger.i("Curr Supported Plugin: " + pluginID + "; name:" + pluginName);
						}
						break;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Object initPlugin(int pluginId) {
		Class clazz = null;
		// Unconfigured ids yield null, which PUBPay and PUBUser treat as no plugin.
		if (!isSupportPlugin(pluginId)) {
			
			 if ((PUBIUser.PLUGIN_TYPE == pluginId) || (PUBIPay.PLUGIN_TYPE == pluginId)) { 

				 Logger.d(TAG,
					 "The config is support plugin type:" + pluginId); }
			 
			return null;
		}

		String localClass = getPluginName(pluginId);
		try {
			clazz = Class.forName(localClass);
			Logger.i("localClass = " + localClass);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		try {
			// The plugin class must declare a constructor taking exactly one Activity; it receives
			// PUBSDK.getActivity().
			Constructor constructor = clazz.getDeclaredConstructor(new Class[] { Activity.class });
			if (constructor == null)
				Logger.i("constructor == null");
			return constructor.newInstance(new Object[] { PUBSDK.getActivity() });
		} catch (Exception e) {
			Logger.e("constructor.newInstance--> exception  ", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 初始化插件，传入Class名称返回一个新的插件实例。 将Activity. 通过构造函数传递给实例。 该实例必须实现PUBIPlugin接口
	 *
	 * @param className
	 *            插件类名称
	 */
	public Object initPlugin(String className) {
		try {
			Class localClass = Class.forName(className);
			Logger.i("localClass = " + className);
			Constructor constructor = localClass
					.getDeclaredConstructor(new Class[] { Activity.class });
			return constructor.newInstance(new Object[] { PUBSDK
					.getActivity() });
		} catch (Exception e) {
			// Any failure, such as a missing class or constructor, ends in null rather than an
			// exception.
			e.printStackTrace();
		}
		return null;
	}
}
