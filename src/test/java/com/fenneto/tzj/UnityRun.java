/*
 * Extends GameRun with the game's activity, so inherited helpers such as startedLogin, webFloat
 * and windows work on UnityPlayerActivity. start takes the launcher through the steps a user
 * would: agree to the privacy dialog, answer the permission request with every permission granted,
 * then build the game activity from the intent the launcher started. Unity's messages are read
 * back from ShadowLog's "Unity" tag after the main looper has been idled. awaitUnity polls them
 * through MainLoop.
 */
package com.fenneto.tzj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.gamesplash.GameSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app as it starts: the launcher's privacy and permissions, then the game's activity with the
 * SDK started in it. What Unity is sent is read from the Unity stand-in's log.
 */
public class UnityRun extends GameRun {
    public final UnityPlayerActivity unity;

    private UnityRun(UnityPlayerActivity unity) {
        super(unity);
        this.unity = unity;
    }

    /** Launcher -> agree -> permissions granted -> the game activity it starts. */
    public static UnityRun start() throws Exception {
        return start(Robolectric.buildActivity(GameSplashActivity.class).setup().get());
    }

    /** Agree on the launcher's privacy dialog -> permissions granted -> the game activity. */
    public static UnityRun start(Activity splash) throws Exception {
        // Reads the request the launcher made after the agree click; if none was made, request is
        // null and the next line throws.
        SdkRun.click(SdkRun.latestDialog().getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_conform");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Permissions are granted in two places: on the shadow, so later permission checks pass,
        // and through onRequestPermissionsResult, so the launcher reacts as it would to a user's
        // answer.
        shadowOf(splash).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent[] next = new Intent[1];
        // the permission request itself is an activity start too
        MainLoop.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        // Anything the launcher starts other than UnityPlayerActivity fails the run, and the
        // message names that intent.
        if (!UnityPlayerActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("launcher started " + next[0]);
        }
        // Building the activity from the launcher's own intent passes on any extras the launcher
        // put in it.
        return new UnityRun(Robolectric.buildActivity(UnityPlayerActivity.class, next[0]).setup().get());
    }

    /** The messages Unity got, "object.method(message)". */
    public static List<String> unityMessages() {
        // Idles first so messages posted to the main thread are logged before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String awaitUnity(String part) throws Exception {
        String[] found = new String[1];
        // reduce((a, b) -> b) keeps the last matching message, so a newer callback of the same
        // kind wins over an older one; the loop ends once any match exists.
        MainLoop.until(() -> (found[0] = unityMessages().stream().filter(m -> m.contains(part)).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }
}
