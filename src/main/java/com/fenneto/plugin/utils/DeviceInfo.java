/*
 * Static helper the game calls to read the device's Android id, through the SDK's DeviceID helper
 * and Unity's current activity.
 */
package com.fenneto.plugin.utils;

import com.talnerix.pubsdk.base.oaidhelper.DeviceID;
import com.unity3d.player.UnityPlayer;

public class DeviceInfo {

    /** The Android id of the device the game runs on. */
    public static String GetAndroidID() {
        return DeviceID.getAndroidID(UnityPlayer.currentActivity);
    }
}
