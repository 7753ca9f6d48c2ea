/*
 * Common base of every plugin; callers can ask whether a named method is supported.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

/**
 * A plugin built by PUBPluginFactory from talnerix/pub_plugin_config.xml.
 */
public interface PUBIPlugin {
    boolean isSupportMethod(String methodName);
}
