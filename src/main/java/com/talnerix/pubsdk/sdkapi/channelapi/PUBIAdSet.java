/*
 * Plugin contract for rewarded-video ads. The plugin is set up with init, then given an ad unit
 * with loadAd, and showAd reports the video's events to the listener.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import android.app.Application;

import com.talnerix.pubsdk.sdkapi.listener.PubOSETInitListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETRewardListener;

/**
 * The rewarded-video ad plugin (type 15).
 */
public interface PUBIAdSet extends PUBIPlugin {
    void init(Application application, String appKey, PubOSETInitListener listener);

    void loadAd(String adUnitId);

    void showAd(PubOSETRewardListener listener);
}
