/*
 * Collects a new password twice for the account passed in the fragment arguments, checks it
 * against length limits and a pattern, and submits it through LoginUtil.resetPwd. onCreateView
 * wires up the view, the show/hide toggles and the submit button. It then calls initData, which
 * loads the account and may replace the default 6–18 limits and pattern from
 * UserModelUtil.loginConfig before the length filters are applied. The submit button is disabled
 * while a request is in flight and re-enabled in both callbacks. On a successful reset the
 * fragment closes itself, pops the back stack twice and opens PwdLoginFragment.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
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
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdklogin.login.model.RegInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdFragment extends Fragment {
    private View rootView;
    private TextView title, longBtn;
    private ImageView pwdSwitch, pwdSwitch2;
    private EditText pwdInput, pwdInput2;
    private View rlInput1, rlInput2;
    /**
     * Visibility flags for the first and second password fields; each eye click flips one flag and
     * setPwdEye redraws both fields from them.
     */
    private boolean isOpen = false;
    private boolean isOpen2 = false;
    private String account;
    /**
     * Defaults used when loginConfig has no registration info; initData may overwrite these and
     * the pattern before the filters and hints read them.
     */
    private int passMin = 6;
    private int passMax = 18;
    /**
     * The pattern requires 6 to 18 characters drawn from digits, ASCII letters and printable ASCII
     * punctuation. The three lookaheads reject a password made only of letters, only of digits or
     * only of punctuation, so abc123 passes while abcdef and 123456 fail.
     */
    private String userpRegexPass = "^(?![a-zA-Z]+$)(?!\\d+$)(?![\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]+$)[\\da-zA-Z\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]{6,18}$";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_reset_pwd", "layout"), container, false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input1", "id"));
        rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input2", "id"));
        title = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_text_view_title", "id"));
        pwdSwitch = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_pwd_switch", "id"));
        pwdSwitch2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_pwd_switch2", "id"));
        pwdInput = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_pwd", "id"));
        pwdInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_pwd2", "id"));
        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn", "id"));
        ImageView imageView = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_long_btn", "id"));
        longBtn.setText("重置密码");
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_switch", "id")).setOnClickListener(v -> {
            isOpen = !isOpen;
            setPwdEye();
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_switch2", "id")).setOnClickListener(v -> {
            isOpen2 = !isOpen2;
            setPwdEye();
        });
        longBtn.setOnClickListener(v -> {
            // Length is tested separately from the pattern because passMin and passMax from config
            // may differ from the bounds written inside the pattern, and both tests must pass. The
            // mismatch check is reached only once the first field is valid.
            if (pwdInput.getText().toString().length() < passMin || pwdInput.getText().toString().length() > passMax || !isValidInputPwd(pwdInput.getText().toString())) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
            } else if (!pwdInput.getText().toString().equals(pwdInput2.getText().toString())) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // Disabled before the request so repeated taps cannot send duplicate resets; both
                // callbacks in resetPwd re-enable it.
                longBtn.setEnabled(false);
                resetPwd();
            }
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back2", "id")).setOnClickListener(v -> {
            FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(), ResetPwdFragment.this);
        });
        // initData must run before the LengthFilters below so they cap input at the configured
        // passMax rather than the default 18.
        initData();
        pwdInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(passMax)});
        pwdInput2.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(passMax)});
        // The hint shows the length range while the field is focused and the plain prompt
        // otherwise. passMin and passMax are read at focus time, so configured values appear.
        ThemeUtil.setInputStyle(pwdInput, rlInput1, getActivity(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("AccountRegisterFragment", "pwdInput:" + b);
                if (b) {
                    pwdInput.setHint(passMin + "-" + passMax + "位，请使用字母和数字混合");
                } else {
                    pwdInput.setHint("请输入新密码");
                }
            }
        });
        ThemeUtil.setInputStyle(pwdInput2, rlInput2, getActivity(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("AccountRegisterFragment", "pwdInput:" + b);
                if (b) {
                    pwdInput2.setHint(passMin + "-" + passMax + "位，请使用字母和数字混合");
                } else {
                    pwdInput2.setHint("请再次输入新密码");
                }
            }
        });

        return rootView;
    }

    /**
     * Compiles userpRegexPass on each call so a pattern replaced by initData is used. matches()
     * needs the whole string to fit, not just a substring.
     */
    private boolean isValidInputPwd(String pwd) {
        Pattern pat = Pattern.compile(userpRegexPass);
        Matcher mat = pat.matcher(pwd);
        return mat.matches();
    }

    /**
     * Reads the target account from the arguments. When loginConfig and its registration info both
     * exist, their pattern and length bounds replace all three defaults together.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            account = bundle.getString("account");
        }
        if (UserModelUtil.loginConfig != null) {
            RegInfo regInfo = UserModelUtil.loginConfig.getReg();
            if (regInfo != null) {
                userpRegexPass = regInfo.getUserpRegexPass();
                passMin = regInfo.getPassMin();
                passMax = regInfo.getPassMax();
            }
        }

    }

    /**
     * Sends the account and the first field's text; the click handler has already checked that the
     * second field is equal.
     */
    private void resetPwd() {
        LoginUtil.resetPwd(account, pwdInput.getText().toString(), new AsyncCallback() {
            @Override
            public void onFailed(String exception) {
                longBtn.setEnabled(true);
                Logger.d("ResetPwdFragment", exception);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), exception, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccObj(Object obj) {
                longBtn.setEnabled(true);
                Logger.d("ResetPwdFragment", "data:" + obj.toString());
                // The response is parsed as JSON and only an isSet of true continues; otherwise
                // the button is re-enabled and the screen stays open without a message.
                JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                boolean isSet = jsonObject.getBoolean("isSet");
                if (isSet) {
                    // Closes this dialog, then pops two fragments off the stack before opening a
                    // fresh PwdLoginFragment, so the user lands on password login.
                    FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(), ResetPwdFragment.this);
                    FragmentManagerUtil.getInstance().popFragment(getActivity());
                    FragmentManagerUtil.getInstance().popFragment(getActivity());
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "密码设置成功", Toast.LENGTH_LONG).show();
                    PwdLoginFragment pwdLoginFragment = new PwdLoginFragment();
                    FragmentManagerUtil.getInstance().openFragment(getActivity(), pwdLoginFragment);
                }
            }
        });
    }

    /**
     * Redraws both eye icons and both input types from isOpen and isOpen2, so calling it after
     * either toggle keeps the two fields consistent.
     */
    private void setPwdEye() {
        if (isOpen) {
            pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_open", "drawable"));
        } else {
            pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_close", "drawable"));
        }
        if (isOpen2) {
            pwdSwitch2.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_open", "drawable"));
        } else {
            pwdSwitch2.setImageResource(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_pic_eye_close", "drawable"));
        }
        // The visible-password variation shows plain text; the password variation masks the input.
        if (isOpen) {
            //展示密码
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (isOpen2) {
            //展示密码
            pwdInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            pwdInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
