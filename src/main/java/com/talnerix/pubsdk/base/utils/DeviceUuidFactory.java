/*
 * Builds one device UUID lazily and keeps it both in memory and in SPUtil, so SPUtil.init must
 * have run before the first call.
 */
package com.talnerix.pubsdk.base.utils;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The SDK's device id: a UUID made once from the Android id (or at random when there is none) and
 * kept in SPUtil, so it stays the same across starts.
 */
public class DeviceUuidFactory {
    private static final String KEY = "iw_device_uuid";
    private static volatile DeviceUuidFactory instance;
    private String uuid;

    public static DeviceUuidFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    instance = new DeviceUuidFactory();
                }
            }
        }
        return instance;
    }

    public synchronized String getIwDeviceId() {
        // The lookup goes in this order: the in-memory field, then the stored value, and only when
        // both are empty a new UUID, which is written back to storage.
        if (TextUtils.isEmpty(uuid)) {
            uuid = SPUtil.getInstance().get(KEY, "");
            if (TextUtils.isEmpty(uuid)) {
                String androidId = SDKBaseUtils.getInstance().getAndroidId();
                // nameUUIDFromBytes always gives the same UUID for the same Android id, so
                // clearing storage rebuilds the same value; the random fallback gives a new one
                // each time.
                uuid = (TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                        : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))).toString();
                SPUtil.getInstance().put(KEY, uuid);
            }
        }
        return uuid;
    }
}
