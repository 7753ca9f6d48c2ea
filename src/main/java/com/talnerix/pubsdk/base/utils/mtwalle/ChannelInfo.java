/*
 * Holds the channel and the map of the remaining keys in final fields; the map is stored as
 * passed.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import java.util.Map;

/**
 * The channel written into the APK signing block, with its extra key/value pairs.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
