package com.talnerix.pubsdk.adset;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnerix.pubsdk.sdkapi.channelapi.PUBIAdSet;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETInitListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETRewardListener;

import java.util.UUID;

/**
 * STAND-IN for the AdSet rewarded-video ad service (plugin type 15), which can't be had here. It
 * shows no video: a loaded unit plays at once, reporting show, start, end, reward and close in
 * that order on the main thread. Showing before a unit is loaded reports an error.
 */
public class AdSetRewardPlugin implements PUBIAdSet {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appKey;
    private String loadedUnit;

    public AdSetRewardPlugin(Activity activity) {
    }

    @Override
    public void init(Application application, String appKey, final PubOSETInitListener listener) {
        this.appKey = appKey;
        main.post(() -> {
            if (TextUtils.isEmpty(this.appKey)) {
                listener.onError("appKey is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    @Override
    public void loadAd(String adUnitId) {
        loadedUnit = adUnitId;
    }

    @Override
    public void showAd(final PubOSETRewardListener listener) {
        final String unit = loadedUnit;
        main.post(() -> {
            if (unit == null) {
                listener.onError("404", "no ad loaded");
                return;
            }
            String adId = unit + "-" + UUID.randomUUID().toString().substring(0, 8);
            listener.onShow(adId);
            listener.onVideoStart();
            listener.onVideoEnd(adId);
            listener.onReward(adId, 1);
            listener.onClose(adId);
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
