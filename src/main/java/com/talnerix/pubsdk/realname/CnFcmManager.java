/*
 * Runs the anti-addiction countdown and shows the health tip dialogs. setFCMCount replaces any
 * running countdown with one that lasts leftTimeSeconds. When it finishes, it calls showTips with
 * type 1. showTips builds a non-cancellable dialog over the SDK's activity. For types 1 and 2 the
 * only button ends the game, and for other types it just closes the dialog.
 */
package com.talnerix.pubsdk.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

/**
 * Anti-addiction: counts down the play time the server allows a verified account (leftTime, in
 * seconds) and stops the game when it runs out.
 * Tip types: 1 time used up during play, 2 no time left at login, 3 any other notice (message
 * given).
 */
public class CnFcmManager {
    private static final CnFcmManager instance = new CnFcmManager();
    /**
     * The one running countdown; it is kept so a later setFCMCount can cancel it.
     */
    private CountDownTimer timer;

    public static CnFcmManager getInstance() {
        return instance;
    }

    public void setFCMCount(long leftTimeSeconds) {
        if (timer != null) {
            // Cancels the old countdown so two timers never both fire the time-up tip.
            timer.cancel();
        }
        // The tick interval equals the whole span, and onTick does nothing, so only onFinish
        // matters. For example, leftTimeSeconds 1800 gives 1,800,000 ms, and the type-1 tip
        // appears after 30 minutes.
        timer = new CountDownTimer(leftTimeSeconds * 1000, leftTimeSeconds * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showTips(1, "");
            }
        };
        timer.start();
    }

    public void showTips(final int type, String msg) {
        Activity activity = PUBSDK.getActivity();
        if (TextUtils.isEmpty(msg)) {
            // An empty message takes a default text: one text for type 1, and another text for
            // every other type.
            msg = type == 1 ? "您今日的游戏时间已用完，请注意休息" : "您今日已无可用游戏时间，请合理安排游戏时间";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("健康游戏提示").setMessage(msg).setCancelable(false);
        // For types 1 and 2 the button closes every activity through PUBSDK and then stops the
        // process with System.exit(0), so nothing after the tap runs.
        if (type == 1 || type == 2) {
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PUBSDK.closeAllActivity();
                    System.exit(0);
                }
            });
        } else {
            // A null listener only dismisses the dialog, and play goes on.
            builder.setPositiveButton("确定", null);
        }
        builder.show();
    }
}
