/*
 * Hosts the SDK login flow and picks the first page to show. It registers itself, goes full screen
 * and clears any earlier privacy agreement, then makes sure the login config is loaded, retrying
 * on failure. A stored account leads to the history or auto-login page. Otherwise, when the
 * transfer switch is on and the config allows password login, clipboard text with account and
 * password markers leads to the password page. Failing all of that, one-key login is tried if it
 * was initialised, falling back to the main login page. Back is ignored, and onDestroy undoes the
 * session state.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdklogin.ActivityManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.user.SystemManager;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.view.CustomConfirmDialog;
import com.talnerix.pubsdk.view.LoadingCallback;
import com.alibaba.fastjson.JSONObject;

public class LoginActivity extends FragmentActivity {

    private View rootView;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().setLoginActivity(this);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtils.getIdentifier(this,"talnerix_universal_sdk_activity_login", "layout"));
        rootView = findViewById(ResUtils.getIdentifier(this,"fragment", "id"));
        // Every login session starts with the privacy agreement unaccepted and no confirm
        // listeners left over. onDestroy repeats this reset.
        LoginUtil.isAgree = false;
        LoginUtil.removeAllConfirmPrivacyInter();
        requestData();
    }

    private void requestData() {
        // A config cached from an earlier init skips the network request.
        if (UserModelUtil.loginConfig != null) {
            startPage();
        } else {
            SystemManager.loginInit(new AsyncCallback() {
                @Override
                public void onSuccObj(Object o) {
                    startPage();
                }

                @Override
                public void onFailed(String s) {
                    // On failure a toast and a retry dialog appear. The dialog's close action
                    // calls requestData again, so this repeats until the init succeeds.
                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                    CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(LoginActivity.this);
                    customConfirmDialog.setTitle("温馨提示");
                    customConfirmDialog.setTips("当前网络不佳，登录配置获取异常，请重试");
                    customConfirmDialog.setExit(false);
                    customConfirmDialog.setBtnText("重试");
                    customConfirmDialog.setCallback(new LoadingCallback() {
                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onClose() {
                            // The retry is done here, in onClose. tryAgain and onLoadFailed are
                            // left empty.
                            requestData();
                        }

                        @Override
                        public void tryAgain() {

                        }
                    });
                    customConfirmDialog.show();
                }
            });
        }
    }

    private void startPage() {
        GLog.getInstance().statisticBehaviorEvent("201");
        // Posting to the root view defers the page choice until after onCreate has returned, so
        // the fragment is opened into a laid-out container.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = null;

                // A malformed stored string is treated the same as having no account.
                try {
                    accountInfo = JSONObject.parseObject(UserModelUtil.getLastSdkUserInfo(), AccountInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (accountInfo != null) {
                    autoLogin();
                } else {
                    final String transferSwitch= SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch","0");
                    // With the switch at its default "0", the clipboard is never read.
                    if ("0".equals(transferSwitch)){
                        normalChooseLogin();
                        return;
                    }
                    boolean phonePasswordLogin = false;
                    if (UserModelUtil.loginConfig != null && UserModelUtil.loginConfig.getPageConfig() != null) {
                        phonePasswordLogin = UserModelUtil.loginConfig.getPageConfig().isMobReg_btnPwdLogin_v();
                    }
                    String clipboard = SDKTools.getClipboard(LoginActivity.this);
                    // All of these must hold. For example, clipboard text "【账号：abc】【密码：123】" with
                    // password login enabled opens the password page. The same text with the flag
                    // false, or with only the account marker, goes to the normal choice.
                    if (!TextUtils.isEmpty(clipboard) && clipboard.contains("【账号：") && clipboard.contains("【密码：") && phonePasswordLogin) {
                        autoPwdLogin();
                    } else {
                        normalChooseLogin();
                    }
                }
            }
        });
    }

    private void autoLogin() {
        Fragment switchFragment;
        // After an explicit logout the player must confirm on the history page. Otherwise
        // AutoLoginFragment logs in without asking.
        if (PUBSDKPlatform.getInstance().isLogout()) {
            switchFragment = new HistoryAccountFragment();
        } else {
            switchFragment = new AutoLoginFragment();
        }
        Bundle bundle = new Bundle();
        // Each first page of this activity gets isFirst set to true.
        bundle.putBoolean("isFirst", true);
        switchFragment.setArguments(bundle);
        FragmentManagerUtil.getInstance().openFragment(this, switchFragment);
    }

    private void autoPwdLogin() {
        Fragment fragment = new PwdLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", true);
        fragment.setArguments(bundle);
        FragmentManagerUtil.getInstance().openFragment(this, fragment);

    }

    private void normalChooseLogin() {
        if (LoginManager.getInstance().getOnekeyLoginInit()) {
            loginWithOneKey();
        } else {
            normalLogin();
        }
    }

    private void normalLogin() {
        Fragment fragment = LoginUtil.mainJudgeEnterPage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", true);
        fragment.setArguments(bundle);
        FragmentManagerUtil.getInstance().openFragment(this, fragment);
    }

    private void loginWithOneKey() {
        // Kept in a field so onDestroy can dismiss it if the activity ends while it is showing.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
            @Override
            public void loginSucc(Object token) {
                // Each callback dismisses the dialog before moving on, so it never stays up over
                // the next page.
                loadingDialog.dismiss();
                // String.valueOf turns a null token into the text "null" instead of throwing.
                loginOne(String.valueOf(token));
            }

            @Override
            public void loginFailed(String s) {
                loadingDialog.dismiss();
                // The toast uses the platform's activity rather than this one. Failure and cancel
                // both fall back to the normal login page.
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "一键登录失败，请选择其他登录方式", Toast.LENGTH_SHORT).show();
                normalLogin();
            }

            @Override
            public void loginCancel(String s) {
                loadingDialog.dismiss();
                normalLogin();
            }
        });
    }

    private void loginOne(String token) {
        LoginUtil.loginOne(token, new AsyncCallback() {
            @Override
            public void onSuccObj(Object o) {
                // The server response is converted into account info and passed to the real-name
                // check with the tag "212".
                String accountInfo = LoginUtil.handleLoginData(o.toString());
                LoginUtil.handleRealName(LoginActivity.this, accountInfo, "212");
            }

            @Override
            public void onFailed(String s) {
                // A failed token exchange silently falls back to the normal login page.
                normalLogin();
            }
        });
    }

    /**
     * Left empty so the back key cannot leave the login screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LoginUtil.isAgree = false;
        LoginUtil.removeAllConfirmPrivacyInter();
    }
}
