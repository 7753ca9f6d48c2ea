/*
 * Shows the account-and-password registration page. The user types a name and password, or has
 * them generated. Both are checked against length bounds and regular expressions, which are either
 * the defaults or those from UserModelUtil.loginConfig. Once the shared agreement flag
 * LoginUtil.isAgree is set, the pair goes to LoginUtil.accountRegister. After a successful
 * registration with one-tap generation on, the page is screenshotted into the album so the user
 * keeps the credentials. That step may pass through a runtime permission request, a trip to app
 * settings resumed in onResume, or a fallback toast. realScreenShot always ends in
 * LoginUtil.handleRealName, whatever the save outcome.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.talnerix.pubsdk.sdklogin.login.model.RegInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ScreenShotUtils;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.talnerix.pubsdk.util.ViewUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRegisterFragment extends Fragment {
    private View rootView, rlInput1, rlInput2;
    private EditText pwdInput, inputAccount;
    private TextView longBtn,otherAccount;
    private ImageView registerImg, pwdSwitch, logo;
    /**
     * Whether the password is shown in plain text; setPwdEye applies it to both the eye icon and
     * the input type.
     */
    private boolean isOpen = false;
    private View back2;
    private ImageView back;
    private boolean canBack;
    /**
     * Set by the storage dialog's positive button right after it starts the settings activity, and
     * read in onResume.
     */
    private boolean hasToSetting;
    /**
     * Holds what LoginUtil.handleLoginData returned for the last successful registration. It is
     * passed to handleRealName after the screenshot step, which may run much later, after a
     * permission dialog or a return from settings.
     */
    private String loginResult;

    /**
     * Comes from the "isFirst" argument. In onResume it decides whether the other-account link is
     * visible or only invisible, in which case it keeps its space.
     */
    private boolean isFirst;

    private LoginConfig loginConfig;
    /**
     * Default bounds; initData replaces all four when the login config carries a RegInfo. nameMax
     * and passMax also become the hard input length filters.
     */
    private int nameMin = 6;
    private int nameMax = 18;
    private int passMin = 6;
    private int passMax = 18;
    /**
     * Turns on both the generated-credentials prefill and the post-registration screenshot.
     */
    private boolean regOneIsEnabled;

    //账号正则字符串
    private String userpRegexName = "^[a-zA-Z]{1}[a-zA-Z0-9]{5,17}$"; //6-18位，首位是字母，其余为字母或数字
    //密码正则字符串，密码同时包含数字和英文(字母区分大小写)、数字、英文(字母区分大小写)和特殊符号、数字、英文(字母区分大小写)、特殊符号
    private String userpRegexPass = "^(?![a-zA-Z]+$)(?!\\d+$)(?![\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]+$)[\\da-zA-Z\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]{6,18}$";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are resolved by resource name through ResUtils, so each layout, id and drawable
        // name used here must exist under that exact name.
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_account_register", "layout"), container, false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input1", "id"));
        rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input2", "id"));

        pwdSwitch = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_pwd_switch", "id"));
        pwdInput = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_pwd", "id"));
        registerImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_register", "id"));
        logo = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_sdk_logo", "id"));
        // The check mark mirrors the static LoginUtil.isAgree flag, which other pages can change.
        // It is therefore refreshed again in onResume and in confirmPrivacyInter.
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);

        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn", "id"));
        inputAccount = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_input_account", "id"));
        inputAccount.addTextChangedListener(accountWatcher);
        otherAccount = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_other_account", "id"));
        longBtn.setText("注册并登录");
        TextView register = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_register", "id"));
        ViewUtil.agreeAgreement(register,getActivity());

        back = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back", "id"));
        back2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back2", "id"));


        // Tapping the agreement row toggles the shared flag and its check mark together.
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_register", "id")).setOnClickListener(v -> {
            LoginUtil.isAgree = !LoginUtil.isAgree;
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        });

        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_switch", "id")).setOnClickListener(v -> {
            isOpen = !isOpen;
            setPwdEye();
        });

        // Validation checks the name first, then the password, and only then the agreement. With
        // the default bounds 6 and 18, "a1234" fails on length and "1abcde" fails the name pattern
        // because the first character must be a letter. For the password, "abc123" passes the
        // pattern while "abcdef" fails it as letters only. Each failure shows a toast built from
        // the current min and max.
        longBtn.setOnClickListener(v -> {

            if (inputAccount.getText().toString().length() >= nameMin && inputAccount.getText().toString().length() <= nameMax && isValidInputName(inputAccount.getText().toString())) {
                if (pwdInput.getText().toString().length() >= passMin && pwdInput.getText().toString().length() <= passMax && isValidInputPwd(pwdInput.getText().toString())) {

                    // Without agreement the confirm-privacy dialog opens and nothing is sent; the
                    // user must tap the button again after agreeing.
                    if (!LoginUtil.isAgree) {
                        ConfirmPrivacyFragment confirmPrivacyFragment = new ConfirmPrivacyFragment();
                        FragmentManagerUtil.getInstance().openDialogFragment(getActivity(), confirmPrivacyFragment);
                        return;
                    }

                    // Disabled so repeated taps cannot send duplicate requests; both callbacks in
                    // accountRegister enable it again.
                    longBtn.setEnabled(false);
                    accountRegister();
                } else {
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), passMin + "-" + passMax + "位密码，不允许纯数字或纯字母密码，可使用字母、数字、特殊符号，区分字母大小写", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), nameMin + "-" + nameMax + "位账号，首位必须是字母，不允许纯数字", Toast.LENGTH_SHORT).show();
            }
        });

        // With nothing on the back stack there is no page to pop, so the page from
        // LoginUtil.otherLoginPage is opened instead.
        back2.setOnClickListener(view -> {
            if (FragmentManagerUtil.getInstance().canBackStack(getActivity())) {
                FragmentManagerUtil.getInstance().popFragment(getActivity());
            } else {
                Fragment fragment = LoginUtil.otherLoginPage();
                FragmentManagerUtil.getInstance().openFragment(getActivity(), fragment, true);
            }

        });

        otherAccount.setOnClickListener(view->{
            Fragment fragment = LoginUtil.otherLoginPage();
            FragmentManagerUtil.getInstance().openFragment(getActivity(), fragment, true);
        });

        // Must run before the length filters and the logo load below, because it sets nameMax,
        // passMax and loginConfig from the config.
        initData();
        // Caps input at the configured maximum; for example, with nameMax 18 a nineteenth
        // character is dropped.
        inputAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nameMax)});
        pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passMax)});

        if (loginConfig != null) {
            //设置logo
            ImgResourceManager.getInstance().loadBitmap(logo, loginConfig.getLogo(), false);
        }

        // The focus listener swaps the hint: it shows the rule text, built from the current
        // bounds, while focused, and a plain prompt otherwise.
        ThemeUtil.setInputStyle(inputAccount, rlInput1, getActivity(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("AccountRegisterFragment", "inputAccount:" + b);
                if (b) {
                    inputAccount.setHint(nameMin + "-" + nameMax + "位，首位必须是字母，不允许纯数字");
                } else {
                    inputAccount.setHint("请输入账号");
                }
            }
        });

        ThemeUtil.setInputStyle(pwdInput, rlInput2, getActivity(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("AccountRegisterFragment", "pwdInput:" + b);
                if (b) {
                    pwdInput.setHint(passMin + "-" + passMax + "位，请使用字母和数字混合");
                } else {
                    pwdInput.setHint("请输入密码");
                }
            }
        });

        // Has to follow initData because it reads regOneIsEnabled.
        quicklyGenerateAccount();

        // Registered here and removed in onDestroy, so the listener is held only for the
        // fragment's lifetime.
        LoginUtil.addConfirmPrivacyInter(confirmPrivacyInter);
        return rootView;
    }

    private void initData() {
        // Reads the shared config each time the view is created; when it is null, the defaults
        // above stay in force.
        loginConfig = UserModelUtil.loginConfig;

        Bundle bundle = getArguments();
        if (bundle != null) {
            isFirst = bundle.getBoolean("isFirst", false);
        }

        if (loginConfig != null) {
            RegInfo regInfo = loginConfig.getReg();
            loginConfig.getPageConfig().isMobReg_btnPrompt_v();

            // The bounds and the patterns are checked separately in the click handler, so a value
            // must satisfy both the configured lengths and the configured pattern to pass.
            if (regInfo != null) {
                nameMin = regInfo.getNameMin();
                nameMax = regInfo.getNameMax();

                passMin = regInfo.getPassMin();
                passMax = regInfo.getPassMax();

                userpRegexName = regInfo.getUserpRegexName();//账号的验证规则
                userpRegexPass = regInfo.getUserpRegexPass();//密码的验证规则
            }
            regOneIsEnabled = loginConfig.isRegOneIsEnabled();//一键生成账号密码功能是否开启
        }
    }

    /**
     * 判断是否是合法的输入账号名(6-18位，首位是字母，其余为字母或数字)
     *
     * @param inputName 输入账号
     */
    private boolean isValidInputName(String inputName) {
        // Compiled on every call, so values set by initData are always used. matches() requires
        // the whole input to match, not just a substring.
        Pattern pattern = Pattern.compile(userpRegexName);
        Matcher matcher = pattern.matcher(inputName);
        return matcher.matches();
    }

    /**
     * 判断是否是合法的输入密码名（6-18位,密码同时包含数字和英文(字母区分大小写)、数字、英文(字母区分大小写)和特殊符号、数字、英文(字母区分大小写)、特殊符号）
     *
     * @param inputPwd 输入密码
     */
    private boolean isValidInputPwd(String inputPwd) {
        Pattern pattern = Pattern.compile(userpRegexPass);
        Matcher matcher = pattern.matcher(inputPwd);
        return matcher.matches();
    }

    /**
     * 快速生成账号密码
     */
    private void quicklyGenerateAccount() {
        if (regOneIsEnabled) {
            // Asks LoginUtil for a generated name and password. On success the result is parsed as
            // JSON, its pubsdkAccountName and pubsdkAccountPass fields fill the inputs, and the
            // password is switched to plain text so the user can read it. A failure leaves the
            // inputs as they are.
            LoginUtil.quicklyGenerateAccount(new AsyncCallback() {
                @Override
                public void onFailed(String msg) {
                }

                @Override
                public void onSuccObj(Object obj) {
                    JSONObject data = JSONObject.parseObject(obj.toString());
                    inputAccount.setText(data.getString("pubsdkAccountName"));
                    pwdInput.setText(data.getString("pubsdkAccountPass"));
                    isOpen = true;
                    setPwdEye();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LoginUtil.removeConfirmPrivacyInter(confirmPrivacyInter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed because LoginUtil.isAgree may have been changed by another page while this one
        // was paused.
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);

        // True only after the user went to settings from the dialog; cleared on the first resume
        // after it.
        if (hasToSetting) {
            hasToSetting = false;
            // Re-checks the permission after the user returns from settings. Either result goes on
            // to realScreenShot, so the login flow continues whether or not permission was
            // granted.
            boolean hasPermission = GetAndRequestPermission.getInstance().hasWritePermission(getActivity());
            if (hasPermission) {
                realScreenShot(1);
            } else {
                realScreenShot(0);
            }
        }
        // Both back controls follow whether the fragment manager has anything to pop.
        canBack = FragmentManagerUtil.getInstance().canBackStack(getActivity());
        if (canBack) {
            back.setVisibility(View.VISIBLE);
            back2.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
            back2.setVisibility(View.GONE);
        }

        if(isFirst){
            otherAccount.setVisibility(View.VISIBLE);
        }else{
            otherAccount.setVisibility(View.INVISIBLE);
        }

    }

    private void setPwdEye() {
        // The icon and the input type are updated together so the eye matches the field:
        // VISIBLE_PASSWORD shows plain text and PASSWORD masks it.
        if (isOpen) {
            pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_open", "drawable"));
        } else {
            pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_close", "drawable"));
        }
        if (isOpen) {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void accountRegister() {
        // Field text is read at call time, and the button stays disabled until one of the
        // callbacks runs.
        LoginUtil.accountRegister(inputAccount.getText().toString(), pwdInput.getText().toString(), new AsyncCallback() {
            @Override
            public void onFailed(String msg) {
                longBtn.setEnabled(true);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccObj(Object obj) {
                longBtn.setEnabled(true);

                Logger.d("AccountRegisterFragment", "data:" + obj.toString());
                // Records behavior event "211" only on the success path.
                GLog.getInstance().statisticBehaviorEvent("211");
                // Kept in a field because the real-name step may be deferred until the screenshot
                // flow finishes.
                loginResult = LoginUtil.handleLoginData(obj.toString());

                // With one-tap generation on, the screenshot flow runs before real-name handling;
                // otherwise real-name handling starts at once.
                if (regOneIsEnabled) {
                    screenShot();
                } else {
                    LoginUtil.handleRealName(getActivity(), loginResult, "");
                }
            }
        });
    }

    /**
     * 实际的截图操作
     *
     * @param permission 是否有读写权限
     */
    private void realScreenShot(int permission) {
        // permission is 1 for granted, and any other value means not granted; only 1 captures
        // rootView and saves it. The work runs on the platform activity's UI thread because it
        // reads views and shows toasts.
        PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean saveSuccess = false;
                if (permission == 1) {
                    Logger.i("writePermission:有读写权限");
                    Bitmap bitmap = ScreenShotUtils.captureWebView(rootView);
                    //将截图保存到相册
                    saveSuccess = ScreenShotUtils.saveImageToAlbum(PUBSDK.getActivity(), bitmap);
                    hasToSetting = false;
                } else {
                    Logger.i("writePermission:无读写权限");
                }

                // Without permission saveSuccess stays false, so the user gets the toast asking
                // them to save the credentials themselves.
                if (saveSuccess) {
                    Toast.makeText(PUBSDK.getActivity(), "截图成功，请在相册中查看。", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PUBSDK.getActivity(), "保存失败，请自行保存账号密码，以免造成您的账号损失。", Toast.LENGTH_SHORT).show();
                }

                // Reached on every path, so real-name handling follows whether or not the image
                // was saved.
                LoginUtil.handleRealName(getActivity(), loginResult, "");
            }
        });
    }


    /**
     * 截图流程
     */
    private void screenShot() {
        PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There are three cases. If permission is already held, the capture runs directly.
                // If it was never requested (stored flag la_sdk_write_permission is false), the
                // system dialog is shown. If it was requested before, the code either re-requests
                // with a rationale or, when the system will no longer ask, shows a dialog leading
                // to app settings.
                boolean hasWritePermission = GetAndRequestPermission.getInstance().hasWritePermission(getActivity());
                if (hasWritePermission) {
                    realScreenShot(1);
                } else {
                    //首次，弹出系统权限对话框
                    boolean firstWritePermission = SPUtil.getInstance().get("la_sdk_write_permission", false);
                    if (!firstWritePermission) {
                        //申请权限
                        String[] permissions = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        // Uses the fragment's own requestPermissions, so the answer arrives in
                        // this fragment's onRequestPermissionsResult.
                        requestPermissions(permissions, GetAndRequestPermission.REQUEST_ALL_PERMISSIONS);
                    } else {
                        // After an earlier request, a false rationale means the user chose not to
                        // be asked again, so only the settings page can grant it.
                        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        Logger.i("writePermission2:" + shouldShowRationale);

                        //没有勾选"不再提示"
                        if (shouldShowRationale) {

                            GetAndRequestPermission.getInstance().requestWritePermission(getActivity());
                        } else {
                            //勾选"不再提示",跳转权限页面
                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("需要开启存储权限，用于实现帐号、图片的本地保存")
                                    .setCancelable(false)
                                    .setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings;
                                            // hasToSetting makes onResume re-check the permission
                                            // when the user comes back.
                                            Intent intent = new Intent();//跳转到当前应用的设置界面
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                            startActivity(intent);
                                            hasToSetting = true;
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel skips the capture and goes straight to the
                                            // no-permission toast and real-name handling.
                                            hasToSetting = false;
                                            //无读写权限，提示自行保存账号密码
                                            realScreenShot(0);
                                        }
                                    }).create();
                            // Not cancelable, so the back key cannot dismiss it; the user has to
                            // pick one of the two buttons.
                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("writePermission00:" + permissions.length);

        // Only the WRITE_EXTERNAL_STORAGE entry drives the outcome; READ is requested alongside,
        // but its result is ignored. Every request code reaching this fragment is handled the same
        // way.
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.i("writePermission3:" + grantResults[i]);
                    // Records that the system dialog has been shown once, so later screenshot
                    // attempts take the rationale or settings path instead.
                    SPUtil.getInstance().put("la_sdk_write_permission", true);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //有读写权限，自动截图
                        realScreenShot(1);
                    } else {
                        //无读写权限，提示自行保存账号密码
                        realScreenShot(0);
                    }
                }
            }
        }
    }

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i0, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i0, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Called through LoginUtil when the agreement is confirmed, so the check mark reflects the
     * updated flag.
     */
    private ConfirmPrivacyInter confirmPrivacyInter = new ConfirmPrivacyInter() {
        @Override
        public void onConfirm() {
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        }
    };

}
