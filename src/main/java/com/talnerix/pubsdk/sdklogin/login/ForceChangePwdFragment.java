/*
 * Forces a password change for an account. The user types a new password twice; the first entry is
 * checked against length bounds and a pattern, and both entries must match. LoginUtil.forcePwd
 * then submits the password with the account id and code from the arguments. initData may replace
 * the default pattern and the 6 to 18 bounds with the registration rules in
 * UserModelUtil.loginConfig. It runs before the length filters and hints are set, so those use the
 * final values. On success the response passes through LoginUtil.handleLoginData and then
 * LoginUtil.handleRealName.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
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
import com.talnerix.pubsdk.util.ThemeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForceChangePwdFragment extends Fragment {

    private View rlInput1;
    private View rootView;
    private View rlInput2;
    private ImageView pwdSwitch;
    private ImageView pwdSwitch2;
    private EditText pwdInput,pwdInput2;
    private TextView longBtn;
    private boolean isOpen = false,isOpen2=false;
    private String account;
    private String pubsdkAccountId;
    private String code;
    private TextView tvAccount;
    /**
     * Defaults for the length check, the input filters and the hint text; initData overwrites them
     * when the config carries registration rules.
     */
    private int passMin = 6;
    private int passMax = 18;
    //密码必填字母、数字、字符至少两种组合
    private String userpRegexPass = "^(?![a-zA-Z]+$)(?!\\d+$)(?![\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]+$)[\\da-zA-Z\\x21-\\x2F\\x3A-\\x40\\x5B-\\x60\\x7B-\\x7E]{6,18}$";

    /**
     * Sends the first field's text. The confirm button is disabled before this call and each
     * callback enables it again, so taps while a request is pending do not send another one.
     */
    private void forcePwd() {
        LoginUtil.forcePwd(pubsdkAccountId, pwdInput.getText().toString(), code, new AsyncCallback() {
            @Override
            public void onFailed(String msg) {
                longBtn.setEnabled(true);
                Logger.d("ResetPwdFragment", msg);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccObj(Object data) {
                longBtn.setEnabled(true);
                Logger.d("ForceChangePwdFragment", "data:" + data.toString());
                // The string returned by handleLoginData goes to the real-name step together with
                // the fixed step value "221".
                String userInfo = LoginUtil.handleLoginData(data.toString());
                LoginUtil.handleRealName(getActivity(), userInfo, "221");

            }
        });
    }
    /**
     * Reads account, pubsdkAccountId and code from the arguments. A missing bundle leaves them
     * null, and a config without registration rules keeps the field defaults.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            account = bundle.getString("account");
            pubsdkAccountId = bundle.getString("pubsdkAccountId");
            code = bundle.getString("code");
        }

        if (UserModelUtil.loginConfig != null) {
            RegInfo reg = UserModelUtil.loginConfig.getReg();
            if (reg != null) {
                userpRegexPass = reg.getUserpRegexPass();
                passMin = reg.getPassMin();
                passMax = reg.getPassMax();
            }
        }
    }
    /**
     * Compiles the current pattern on every call and requires a match of the whole string. With
     * the default pattern, "abc123" passes, while "123456" fails because it is all digits.
     */
    private boolean isValidInputPwd(String pwd) {
        boolean isTrue;
        Pattern pRegexPass = Pattern.compile(userpRegexPass);
        Matcher mRegexPass = pRegexPass.matcher(pwd);

        if (mRegexPass.matches()) {
            isTrue = true;
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * Redraws both eye icons and both input types from the two flags, so toggling either field
     * refreshes both. The visible-password type shows the characters; the password variation masks
     * them.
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

        if (isOpen) {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (isOpen2) {
            pwdInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_force_change_pwd","layout"),container,false);
        rlInput1=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input1","id"));
        rlInput2=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input2","id"));
        pwdSwitch=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_pwd_switch","id"));
        pwdSwitch2=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_pwd_switch2","id"));
        pwdInput=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_pwd","id"));
        pwdInput2=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_pwd2","id"));
        longBtn=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_long_btn","id"));
        tvAccount=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_account","id"));
        longBtn.setText("确定");
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_switch","id")).setOnClickListener(view -> {
            isOpen = !isOpen;
            setPwdEye();
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_switch2","id")).setOnClickListener(view -> {
            isOpen2 = !isOpen2;
            setPwdEye();
        });
        longBtn.setOnClickListener(view -> {
            // Length is checked first against passMin and passMax, then the pattern; with the
            // defaults, a 5-character entry fails on length alone. Only the first field is
            // validated; the second just has to equal it.
            if (pwdInput.getText().toString().length() < passMin||pwdInput.getText().toString().length() > passMax||!isValidInputPwd(pwdInput.getText().toString())) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!pwdInput.getText().toString().equals(pwdInput2.getText().toString())) {
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }

            // Stays disabled until forcePwd's callback enables it again.
            longBtn.setEnabled(false);
            forcePwd();
        });

        initData();
        // Caps typing at passMax characters, so this must follow initData to pick up a configured
        // maximum.
        pwdInput.setFilters(new InputFilter[]{new LengthFilter(passMax)});
        pwdInput2.setFilters(new InputFilter[]{new LengthFilter(passMax)});
        ThemeUtil.setInputStyle(pwdInput, rlInput1, getActivity(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.d("AccountRegisterFragment", "pwdInput:" + b);
                // On focus the hint shows the current length range, for example "6-18" with the
                // defaults; on blur it goes back to the prompt for the new password.
                if (b) {
                    pwdInput.setHint(passMin + "-" + passMax +"位，请使用字母和数字混合");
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
                    pwdInput2.setHint(passMin + "-" + passMax +"位，请使用字母和数字混合");
                } else {
                    pwdInput2.setHint("请再次输入新密码");
                }
            }
        });
        tvAccount.setText("账号："+account);
        return rootView;
    }
}
