/*
 * Resolves the package's attribution values by trying sources in a fixed order and stopping at the
 * first non-empty one.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import android.content.Context;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;

/**
 * The package's ad id and extension: from the signing-block channel first, then the V1 META-INF
 * entry, then (ad id only) the pub_adid setting.
 */
public class ChannelUtil {
    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil getInstance() {
        return instance;
    }

    public String getIwAdId(Context context) {
        String adId = WalleChannelReader.getChannel(context);
        // An empty channel counts as missing, just like null, so the next source is tried.
        if (TextUtils.isEmpty(adId)) {
            adId = V1Channel.getInstance().getPromote(context);
        }
        if (TextUtils.isEmpty(adId)) {
            adId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_adid", "");
        }
        return adId;
    }

    public String getExtension(Context context) {
        ChannelInfo info = WalleChannelReader.getChannelInfo(context);
        // Only the iw_extension key of the signing-block extras is used; a missing or empty value
        // falls through to V1Channel.
        if (info != null && !TextUtils.isEmpty(info.getExtraInfo().get("iw_extension"))) {
            return info.getExtraInfo().get("iw_extension");
        }
        return V1Channel.getInstance().getExtension(context);
    }
}
