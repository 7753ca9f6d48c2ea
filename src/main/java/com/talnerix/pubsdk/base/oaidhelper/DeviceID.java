/*
 * Static readers for device identifiers: the Android id from secure settings, the IMEI from the
 * telephony service, and an OAID answer delivered through an IGetter callback.
 */
package com.talnerix.pubsdk.base.oaidhelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers. The OAID comes from a vendor's identifier service; this build links none, so
 * the getter is told that no OAID can be had.
 */
public class DeviceID {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE; the system throws without it (and always from Android 10 on).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getImei();
    }

    public static void getOAID(Context context, IGetter getter) {
        // Answers at once, before the method returns, and only through onOAIDGetError;
        // onOAIDGetComplete is never called from here.
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
