package com.welvolor.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.event.BREventListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * STAND-IN for the BR channel SDK (a sign-in and billing service that can't be had here).
 * Protocol, init, logout and role reports succeed. Login signs in one channel user per run and
 * answers its uid with a token the stand-in SDK server checks: uid + "." + the first 16 hex digits
 * of SHA-256("br-channel:" + uid). Pay answers cancel (not paid) unless a test sets payResult.
 * Results come on the main thread, as the channel's would.
 */
public class BRSdkApi {
    private static final BRSdkApi instance = new BRSdkApi();
    /** What the next pay answers; only a test sets anything other than cancel. */
    public static BRSdkState.Code payResult = BRSdkState.Code.cancel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String uid = "br" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    private BREventListener listener;
    private BRSdkRole lastRole;

    public static BRSdkApi getInstance() {
        return instance;
    }

    public Context onAttach(Context base) {
        return base;
    }

    public void onAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    public void onConfiguration(Configuration newConfig) {
        ActivityTracker.getInstance().onConfiguration(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityTracker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityTracker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    public void onProtocol() {
        answer(() -> listener.onProtocolEnd(ok()));
    }

    public void onInit() {
        answer(() -> listener.onInitFinished(ok()));
    }

    public void onLogin() {
        answer(() -> listener.onLoginFinished(ok(), new BRSdkUser(uid, tokenFor(uid))));
    }

    public void onLogout() {
        answer(() -> listener.onLogoutFinished(ok()));
    }

    public void onPay(final BRSdkPay pay) {
        final BRSdkState.Code code = payResult;
        answer(() -> listener.onPayFinished(new BRSdkState(code, code.name()), pay));
    }

    public void onUpRole(final BRSdkRole role) {
        lastRole = role;
        answer(() -> listener.onUpRoleFinished(ok(), role));
    }

    /** The channel's exit: closes the game's activities. */
    public void onExit() {
        answer(() -> {
            ActivityTracker.getInstance().finishAll();
            listener.onExitFinished(ok());
        });
    }

    public BRSdkRole getLastRole() {
        return lastRole;
    }

    public static String tokenFor(String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("br-channel:" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(uid).append('.');
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BRSdkState ok() {
        return new BRSdkState(BRSdkState.Code.success, "success");
    }

    private void answer(Runnable result) {
        if (listener != null) {
            main.post(result);
        }
    }
}
