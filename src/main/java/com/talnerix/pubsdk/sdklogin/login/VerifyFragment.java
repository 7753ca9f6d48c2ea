/*
 * Checks the SMS code in a forgot-password flow before moving on to the new-password screen.
 * onCreateView starts a 60-second resend cooldown at once, and the tips text tells the user a code
 * was already sent to the mobile number from the arguments. The resend button calls
 * LoginUtil.forgetPwdSms and restarts the cooldown. The text watcher submits the code to
 * LoginUtil.forgetPwdCheck once six or more characters are typed. On an isSet response it opens
 * ResetPwdFragment as a dialog with the same account name. countdown and setCheckCodeEnabled share
 * the sendCode view for its label, color and enabled state.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

public class VerifyFragment extends Fragment {
    private View rootView;
    private TextView title, sendCode, tips;
    private EditText inputCode;
    private View rlInput1;
    /**
     * Both are filled from the fragment arguments in initData; accountName is sent with every
     * resend and check request.
     */
    private String mobileNum, accountName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_verify", "layout"), container, false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input1", "id"));
        sendCode = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_get_verify_code", "id"));
        title = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_text_view_title", "id"));
        tips = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tips", "id"));
        inputCode = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_input_code", "id"));
        inputCode.addTextChangedListener(accountWatcher);
        setCheckCodeEnabled(false);
        sendCode.setText("重新获取60s");
        // The cooldown begins on open: the button is disabled and labelled with 60 seconds
        // remaining, and countdown re-enables it when time runs out.
        countdown(60);
        sendCode.setOnClickListener(v -> {
            LoginUtil.forgetPwdSms(accountName, new AsyncCallback() {
                @Override
                public void onFailed(String exception) {
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), exception, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccObj(Object obj) {
                    JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                    String mobile = jsonObject.getString("mobile");
                    if (!TextUtils.isEmpty(mobile))
                        Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "验证码已发送至" + mobile + "，请注意查收", Toast.LENGTH_SHORT).show();
                }
            });
            // The cooldown restarts right after the request is sent, not after it answers, so a
            // failed send still locks the button for 60 seconds.
            setCheckCodeEnabled(false);
            sendCode.setText("重新获取60s");
            countdown(60);
        });

        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_back2", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManagerUtil.getInstance().popFragment(getActivity());
            }
        });
        // initData must run before the tips text is built so that mobileNum is set.
        initData();
        tips.setText("验证码已经发送至" + mobileNum + "，请注意查收");
        ThemeUtil.setInputStyle(inputCode, rlInput1, getActivity());
        return rootView;
    }

    /**
     * Ticks once per second by reposting itself with one less. countdown(60) shows 59s after one
     * second and 1s after 59 seconds, and the call with 1 re-enables the button at 60 seconds. The
     * button stays disabled for the whole chain, so a new chain only starts after the previous one
     * ends.
     */
    private void countdown(int times) {
        sendCode.postDelayed(() -> {
            if (times <= 1) {
                setCheckCodeEnabled(true);
            } else {
                int t = times - 1;
                sendCode.setText("重新获取" + t + "s");
                countdown(t);
            }

        }, 1000);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobileNum = bundle.getString("mobile");
            accountName = bundle.getString("account");
        }
    }

    /**
     * Sends a check request on every change once the field holds six or more characters, so
     * editing a long code sends one request per edit.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * 当输入框里面内容发生变化的时候回调的方法
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Despite the variable name, this holds the typed verification code; accountName is
            // the account.
            String account = inputCode.getText().toString();
            if (account.length() >= 6) {
                Logger.d("VerifyFragment", "onTextChanged:" + account);
                LoginUtil.forgetPwdCheck(accountName, account, new AsyncCallback() {
                    @Override
                    public void onFailed(String exception) {
                        Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccObj(Object obj) {
                        JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                        boolean isSet = jsonObject.getBoolean("isSet");
                        if (isSet) {
                            // After a correct code the field is cleared. Clearing it re-enters
                            // onTextChanged with an empty string, below the six-character
                            // threshold, so no second request goes out.
                            closeSoftKeyboard(getActivity());
                            Toast.makeText(getActivity(), "验证码验证正确", Toast.LENGTH_SHORT).show();
                            inputCode.setText("");
                            ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("account", accountName);
                            resetPwdFragment.setArguments(bundle);
                            FragmentManagerUtil.getInstance().openDialogFragment(getActivity(), resetPwdFragment);
                        }
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Any exception, for example when no view has focus and getCurrentFocus returns null, is
     * caught and printed, so closing the keyboard does not interrupt the success path.
     */
    public static void closeSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabling leaves the label to the caller, which sets the countdown text; enabling resets the
     * label and applies the theme color via ThemeUtil.
     */
    private void setCheckCodeEnabled(boolean isEnable) {
        if (isEnable) {
            sendCode.setText("获取验证码");
            sendCode.setEnabled(true);
            ThemeUtil.setThemeColor(sendCode);
        } else {
            sendCode.setEnabled(false);
            sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_second_text_color", "color")));
        }
    }

    /**
     * Makes the inflated root visible; it may only be called after onCreateView has set rootView.
     */
    public void setRootViewVisibility() {
        rootView.setVisibility(View.VISIBLE);
    }
}
