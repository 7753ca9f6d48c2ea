/*
 * Events of one rewarded video passed from the ad plugin to the game, with ad ids where the
 * service gives them.
 */
package com.talnerix.pubsdk.sdkapi.listener;

/**
 * Events of one rewarded video, in the order the ad service reports them.
 */
public interface PubOSETRewardListener {
    void onShow(String adId);

    void onVideoStart();

    void onVideoEnd(String adId);

    void onClick();

    /**
     * The reward granted for the video, with its amount.
     */
    void onReward(String adId, int amount);

    void onClose(String adId);

    void onError(String code, String msg);

    void onServiceResponse(int code);
}
