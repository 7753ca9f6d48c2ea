/*
 * Shows a full-screen splash image and then starts the game activity, whose class name comes from
 * the "game_activity" setting. If the app has no "screen_bg" drawable, the game starts at once.
 * Otherwise, on a run where the privacy guide is on and not yet accepted, a privacy dialog comes
 * first. Confirming it leads to a one-time permission step, which either continues straight away
 * or shows a tip bar until onRequestPermissionsResult hides it. Every path ends in
 * loadSplashAndStartGame, which launches the game after a delay of 0, 1000 or 2000 ms and finishes
 * this activity.
 */
package com.talnerix.pubsdk.gamesplash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.privacy.OnPrivacyProtocolCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;

public class GameSplashActivity extends Activity {

    private ImageView splashImg;
    private View pryTop;
    private int resourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, so this window setup is done before
        // any layout is set.
        NotchScreenManager.getInstance().setDisplayInNotch(GameSplashActivity.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A launch that only brings an existing task to the front finishes here, so the splash
        // does not start a second game activity over the running one.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // getIdentifier returns 0 when the app has no drawable named "screen_bg", which selects
        // the no-splash path below.
        resourceId = getResources().getIdentifier("screen_bg", "drawable", getPackageName());

        // Without a splash image the layout is never set, so the activity finishes whether or not
        // the game class can be loaded and is never left showing.
        if(resourceId ==0){
            try {
                startActivity(new Intent(this, Class.forName(SDKDevelopParams.getInstance().getStringTargetInfo("game_activity"))));
                finish();
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }

        setContentView(ResUtils.getIdentifier(this, "talnerix_universal_sdk_game_splash", "layout"));

        // splashImg must be set before any call to loadSplashAndStartGame, because that method
        // posts its launch through this view.
        splashImg = findViewById(ResUtils.getIdentifier(this, "la_game_activity_splash", "id"));

        splashImg.setImageResource(resourceId);

        // The guide flag defaults to true when unset. Once "isShowPri" is stored as true, later
        // launches skip the dialog and wait the full 2000 ms.
        if (SDKDevelopParams.getInstance().getBoolTargetInfo("sdk_personal_info_guide", true)) {
            boolean isShowPri = SPUtil.getInstance().get("isShowPri", false);
            if (!isShowPri) {
                PrivacyDialogManager.showPrivacyProtocolDialog(this, new OnPrivacyProtocolCallback() {
                    // onCancel takes no action, so only the onConform path moves on to the game.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConform() {
                        // The flag is saved before the dialog is dismissed and permissions are
                        // requested, so later launches skip the dialog whatever the permission
                        // step does.
                        SPUtil.getInstance().put("isShowPri", true);
                        PrivacyDialogManager.cancelPrivacyProtocolDialog();
                        requestPermission();
                    }
                });
            } else {
                loadSplashAndStartGame(2000);
            }
        } else {
            loadSplashAndStartGame(2000);
        }
    }

    /**
     * The Runnable runs on the main thread after the given number of milliseconds. Each call posts
     * its own launch. If the class lookup fails, the activity finishes without starting anything.
     */
    private void loadSplashAndStartGame(int mills) {
        splashImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent(GameSplashActivity.this, Class.forName(SDKDevelopParams.getInstance().getStringTargetInfo("game_activity"))));
                    GameSplashActivity.this.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    GameSplashActivity.this.finish();
                }
            }
        }, mills);
    }


    /**
     * Runs only when the phone or storage permit setting is exactly "true". The request happens at
     * most once across launches. Otherwise the game starts after 1000 ms.
     */
    private void requestPermission() {
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true") || SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            boolean requestPermission = SPUtil.getInstance().get("requestPermission", false);
            if (!requestPermission) {
                // The flag is stored before the request, so a later launch never asks again,
                // whatever the user chose.
                SPUtil.getInstance().put("requestPermission", true);
                // A true result continues at once with no delay. Otherwise the tip bar stays up
                // and the game waits for onRequestPermissionsResult.
                if (GetAndRequestPermission.getInstance().requestALLPermissionWithoutTips(GameSplashActivity.this)) {
                    loadSplashAndStartGame(0);
                } else {
                    try {
                        pryTop = findViewById(ResUtils.getIdentifier(GameSplashActivity.this, "pry_top", "id"));
                        TextView textView = findViewById(ResUtils.getIdentifier(GameSplashActivity.this, "talnerix_universal_sdk_permission_toptip_tv", "id"));
                        pryTop.setVisibility(View.VISIBLE);
                        // One line is added for each enabled permit. The phone line ends in a
                        // newline, so with both enabled they show on separate lines.
                        StringBuilder stringBuilder = new StringBuilder();
                        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
                            stringBuilder.append("读取设备唯一标识用于保护账号安全\n");
                        }
                        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
                            stringBuilder.append("存储权限用于实现帐号、图片的本地保存与图片分享");
                        }
                        textView.setText(stringBuilder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                loadSplashAndStartGame(1000);
            }
        } else {
            loadSplashAndStartGame(1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty array when the request is interrupted. In that case this block
        // is skipped: the tip bar stays and no launch is scheduled.
        if (permissions.length > 0) {
            pryTop.setVisibility(View.GONE);
            // The launch is delayed by 1000 ms, so the reporting loop below always finishes first.
            loadSplashAndStartGame(1000);
            // report the grant result of each requested permission
            for (int index = 0; index < permissions.length; index++) {
                if (permissions[index].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // The storage flag is saved whether or not the permission was granted. Only
                    // the reported event code depends on the grant result.
                    SPUtil.getInstance().put("la_sdk_write_permission", true);
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().statisticBehaviorEvent("121");
                    } else {
                        GLog.getInstance().statisticBehaviorEvent("122");
                    }
                } else if (permissions[index].equals("android.permission.READ_PHONE_STATE")) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().statisticBehaviorEvent("111");
                    } else {
                        GLog.getInstance().statisticBehaviorEvent("112");
                    }
                }
            }
        }
    }
}
