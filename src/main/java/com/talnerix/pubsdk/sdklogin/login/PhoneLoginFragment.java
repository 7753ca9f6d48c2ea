/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, and can switch
 * to password login or to one-key login. Each edit to the phone field runs phoneWatcher, which
 * enables the send-code button only for "1" followed by ten digits. Pressing that button requests
 * a code and starts a countdown that reposts itself every second. The enter button checks input
 * lengths and the shared LoginUtil.isAgree flag, then calls smsLogin. One-key login hides the
 * view, gets a token from LoginManager and exchanges it in loginOne. isCountdown, stopCountdown
 * and countdownTick are shared by the watcher, countdown and setCheckCodeEnabled.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.talnerix.pubsdk.util.ViewUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

/**
 * 手机号登录界面
 */
public class PhoneLoginFragment extends Fragment {
    private EditText inputPhone;//手机号输入
    private EditText inputCode;//验证码输入
    private TextView sendCode;//发送验证码
    private ImageView registerImg;//同意协议
    private View delete;//删除手机号
    /**
     * Row containers that ThemeUtil.setInputStyle styles together with the phone and code inputs.
     */
    private View rlInput1, rlInput2;
    private ImageView deletePhone;//删除手机号
    private TextView loginPwd;//密码登录
    private TextView oneKeyLogin; //一键登录
    private View back2;//返回键
    private ImageView back, logo;
    private TextView tips, longBtn;
    /**
     * Set in onResume from the back-stack state, and it decides whether both back views are shown.
     */
    private boolean canBack;//是否可以返回
    private LoginConfig loginConfig;
    /**
     * True from the start of a countdown until its last tick or a failed send; while true,
     * phoneWatcher does not touch the send button, so edits can't re-enable it mid-countdown.
     */
    private boolean isCountdown = false;
    /**
     * Set by setCheckCodeEnabled(true) so that a pending tick returns without acting; cleared by
     * setCheckCodeEnabled(false) before a new countdown starts.
     */
    private boolean stopCountdown = false;
    private Runnable countdownTick;// 尚未执行的倒计时
    /**
     * Needs the whole input to be "1" followed by exactly ten digits, eleven characters in all;
     * "10000000000" matches, "20000000000" and "1000000000" don't.
     */
    private String phoneRegex = "^(1)\\d{10}$";
    private LoadingDialog loadingDialog;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view are looked up by resource name through ResUtils, so those
        // names must exist in the app's resources.
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_login_phone", "layout"), container, false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input1", "id"));
        rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input2", "id"));
        loginPwd = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_login_pwd", "id"));
        oneKeyLogin = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_one_key_login", "id"));
        // The one-key entry is offered only when LoginManager reports that one-key login is
        // initialised.
        if (LoginManager.getInstance().getOnekeyLoginInit()) {
            oneKeyLogin.setVisibility(View.VISIBLE);
            oneKeyLogin.setOnClickListener(v -> {
                // Disabling the button and hiding the screen blocks repeat taps; the one-key
                // callbacks undo both on failure or cancel.
                oneKeyLogin.setEnabled(false);
                rootView.setVisibility(View.INVISIBLE);
                loginWithOneKey();
            });
        } else {
            oneKeyLogin.setVisibility(View.GONE);
        }

        registerImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_register", "id"));
        logo = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_sdk_logo", "id"));
        // The agreement image mirrors a static flag that other screens can change, so onResume and
        // confirmPrivacyInter refresh it as well.
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        tips = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_tips", "id"));
        inputPhone = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_input_phone", "id"));
        inputCode = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_verification_code_phone_register", "id"));
        sendCode = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_text_view_get_verification_phone_register", "id"));
        // Starts disabled because the phone field starts empty; phoneWatcher enables it once a
        // valid number is typed.
        sendCode.setEnabled(false);
        deletePhone = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_image_view_clear", "id"));
        delete = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_image_view_clear2", "id"));
        inputPhone.addTextChangedListener(phoneWatcher);
        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn", "id"));
        ImageView btnImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_long_btn", "id"));
        longBtn.setText("进入游戏");
        TextView tvRegister = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_register", "id"));
        ViewUtil.agreeAgreement(tvRegister, getActivity());
        back = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back", "id"));
        back2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back2", "id"));
        // setCheckCodeEnabled(false) clears stopCountdown, which an earlier countdown that ended
        // or failed leaves true; without it, every tick of the new countdown would return at once.
        sendCode.setOnClickListener(v -> {
            handleGetCheckCode();
            setCheckCodeEnabled(false);
            sendCode.setText("重新获取60s");
            countdown(60);
        });
        delete.setOnClickListener(v -> inputPhone.setText(""));
        // The second back view pops this fragment off the stack.
        back2.setOnClickListener(v -> FragmentManagerUtil.getInstance().popFragment(getActivity()));

        loginPwd.setOnClickListener(v -> {
            // The password screen receives the same arguments this fragment was opened with.
            Fragment fragment = new PwdLoginFragment();
            fragment.setArguments(getArguments());
            FragmentManagerUtil.getInstance().openFragment(getActivity(), fragment);
        });

        longBtn.setOnClickListener(v -> {
            // Only the lengths are checked here, at least 11 phone characters and 4 code
            // characters; the phone regex is not applied on this path.
            if (inputPhone.getText().toString().length() < 11) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (inputCode.getText().toString().length() < 4) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Without agreement, the privacy dialog opens instead of a login; its confirm callback
            // only refreshes the image, so the user has to press the button again.
            if (!LoginUtil.isAgree) {
                Fragment dialogFragment = new ConfirmPrivacyFragment();
                FragmentManagerUtil.getInstance().openDialogFragment(getActivity(), dialogFragment);
                return;
            }
            // Stays disabled until the smsLogin callback re-enables it, which it does on both
            // success and failure.
            longBtn.setEnabled(false);
            smsLogin();
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_register", "id")).setOnClickListener(v -> {
            // Tapping the agreement row toggles the shared flag and shows or hides the check image
            // to match.
            LoginUtil.isAgree = !LoginUtil.isAgree;
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        });
        // Must run before the logo load, because it is what assigns loginConfig.
        requestData();
        if (loginConfig != null) {
            ImgResourceManager.getInstance().loadBitmap(logo, loginConfig.getLogo());
        }

        // Registered here and removed in onDestroy, so the listener lives as long as the fragment
        // does.
        LoginUtil.addConfirmPrivacyInter(confirmPrivacyInter);
        ThemeUtil.setInputStyle(inputPhone, rlInput1, getActivity());
        ThemeUtil.setInputStyle(inputCode, rlInput2, getActivity());
        return rootView;
    }

    private void requestData() {
        // Reads the config cached statically in UserModelUtil; when it is null, the tips and the
        // password-login link keep their layout visibility.
        loginConfig = UserModelUtil.loginConfig;
        if (loginConfig != null) {
            if (loginConfig.getPageConfig().isMobReg_btnPrompt_v()) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.GONE);
            }

            if (loginConfig.getPageConfig().isMobReg_btnPwdLogin_v()) {
                loginPwd.setVisibility(View.VISIBLE);
            } else {
                loginPwd.setVisibility(View.GONE);
            }
        }
    }

    private void handleGetCheckCode() {
        // Sends the typed number with the purpose "smsLogin"; on failure it clears isCountdown and
        // calls setCheckCodeEnabled(true), which sets stopCountdown and ends the running
        // countdown.
        LoginUtil.sendCode(inputPhone.getText().toString(), "smsLogin", new AsyncCallback() {
            @Override
            public void onSuccObj(Object o) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String s) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), s, Toast.LENGTH_SHORT).show();
                isCountdown = false;
                setCheckCodeEnabled(true);
            }
        });
    }

    private void smsLogin() {
        LoginUtil.smsLogin(inputPhone.getText().toString(), inputCode.getText().toString(), new AsyncCallback() {
            @Override
            public void onSuccObj(Object o) {
                longBtn.setEnabled(true);
                Logger.d("PhoneLoginFragment", "data:" + o.toString());
                // The raw response goes through LoginUtil.handleLoginData before parsing, and the
                // processed string is the one passed on to handleRealName.
                String data = LoginUtil.handleLoginData(o.toString());
                JSONObject jsonObject = JSONObject.parseObject(data);
                boolean isNewUser = jsonObject.getBoolean("isNewUser");
                // The behaviour statistic is sent only when the response marks the user as new.
                if (isNewUser)
                    GLog.getInstance().statisticBehaviorEvent("212");
                LoginUtil.handleRealName(getActivity(), data, "222");
            }

            @Override
            public void onFailed(String s) {
                longBtn.setEnabled(true);
                Logger.d("PhoneLoginFragment", "onFailed:" + s);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginOne(String token) {
        LoginUtil.loginOne(token, new AsyncCallback() {
            @Override
            public void onSuccObj(Object o) {
                // Re-enabled on both paths; only failure makes the screen visible again, and on
                // success it stays hidden while handleRealName continues.
                oneKeyLogin.setEnabled(true);
                String data = LoginUtil.handleLoginData(o.toString());
                LoginUtil.handleRealName(getActivity(), data, "212");
            }

            @Override
            public void onFailed(String s) {
                oneKeyLogin.setEnabled(true);
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each tick posts itself again one second later with one less, so countdown(60) reads 60s at
     * once, 59s after 1 s, and 1s after 59 s; after 60 s the button is enabled again. A set
     * stopCountdown makes a pending tick return, ending the chain, and a new countdown removes the
     * tick still pending from the last one.
     */
    private void countdown(int icount) {
        isCountdown = true;
        // 先移除上一次尚未执行的计时
        sendCode.removeCallbacks(countdownTick);
        countdownTick = new Runnable() {
            @Override
            public void run() {
                if (stopCountdown)
                    return;
                int count = icount;
                if (count > 1) {
                    count = count - 1;
                    sendCode.setText("重新获取" + count + "s");
                    countdown(count);
                } else {
                    // At count 1 the chain stops and the button goes back to its normal label
                    // instead of showing "0s".
                    isCountdown = false;
                    setCheckCodeEnabled(true);
                }

            }
        };
        // The tick is posted on sendCode's own handler, so removeCallbacks on the same view can
        // cancel it.
        sendCode.postDelayed(countdownTick, 1000);
    }

    private boolean isValidInputPhone(String phoneNumber) {
        Pattern p = Pattern.compile(phoneRegex);
        return p.matcher(phoneNumber).matches();
    }

    private void loginWithOneKey() {
        // The loading dialog is created on first use and reused for later one-key attempts.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());

        loadingDialog.show();
        LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
            @Override
            public void loginSucc(Object o) {
                loadingDialog.dismiss();
                // The token from one-key login arrives as an object and is turned into a string
                // for loginOne, which finishes the login.
                loginOne(String.valueOf(o));
            }

            @Override
            public void loginFailed(String s) {
                loadingDialog.dismiss();
                // On failure and on cancel, the button and the screen are restored so that another
                // login method can be chosen; only failure shows a toast.
                oneKeyLogin.setEnabled(true);
                rootView.setVisibility(View.VISIBLE);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "一键登录失败，请选择其他登录方式", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void loginCancel(String s) {
                loadingDialog.dismiss();
                oneKeyLogin.setEnabled(true);
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only refreshes the agreement image after the privacy dialog; it does not resume the pending
     * login.
     */
    private ConfirmPrivacyInter confirmPrivacyInter = new ConfirmPrivacyInter() {
        @Override
        public void onConfirm() {
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * With true, it ends any countdown and restores the label, enabling the button only for a
     * valid number. With false, it disables and greys the button and clears stopCountdown so a new
     * countdown can tick.
     */
    private void setCheckCodeEnabled(boolean isEnabled) {
        if (isEnabled) {
            stopCountdown = true;
            sendCode.setText("获取验证码");
            if (inputPhone.getText().toString().length() < 11 || !isValidInputPhone(inputPhone.getText().toString())) {
                sendCode.setEnabled(false);
                sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_second_text_color", "color")));
            } else {
                sendCode.setEnabled(true);
                ThemeUtil.setThemeColor(sendCode);
            }
        } else {
            stopCountdown = false;
            sendCode.setEnabled(false);
            sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_second_text_color", "color")));
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than the callback's CharSequence; both hold the same
            // text.
            String phone = inputPhone.getText().toString();
            if (!isCountdown) {
                if (phone.length() < 11 || !isValidInputPhone(phone)) {
                    sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_second_text_color", "color")));
                    sendCode.setEnabled(false);
                } else {
                    ThemeUtil.setThemeColor(sendCode);
                    sendCode.setEnabled(true);
                }
            }

            // Both clear views are shown exactly while the phone field holds any text.
            if (phone.length() > 0) {
                deletePhone.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            } else {
                deletePhone.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still shown from an unfinished one-key login, so it does not outlive
        // the fragment.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unregisters the privacy listener added in onCreateView.
        LoginUtil.removeConfirmPrivacyInter(confirmPrivacyInter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        // Recomputed on every resume, so the back views appear only when the back stack has an
        // entry to return to.
        canBack = FragmentManagerUtil.getInstance().canBackStack(getActivity());
        if (canBack) {
            back.setVisibility(View.VISIBLE);
            back2.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
            back2.setVisibility(View.GONE);
        }
    }
}
