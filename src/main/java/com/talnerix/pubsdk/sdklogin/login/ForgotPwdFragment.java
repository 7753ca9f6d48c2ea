/*
 * First step of password recovery. The user enters an account and LoginUtil.forgetPwdSms requests
 * a verification code. When the response carries a phone number, the flow moves on to
 * VerifyFragment with that number and the account. The text watcher shows or hides the two clear
 * icons as the field fills or empties. A contact link opens ContactCustomerServiceFragment as a
 * dialog, and the back view pops the fragment stack.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

public class ForgotPwdFragment extends Fragment {
    private View rlInput1,delete2;
    private View rootView;
    private ImageView delete;
    private TextView title,connection;
    EditText accountInput;
    TextView longBtn;



    /**
     * Recomputes visibility from the field's full text on every change, so both clear icons appear
     * for any non-empty input and disappear once it is empty.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (accountInput.getText().toString().length() > 0) {
                delete.setVisibility(View.VISIBLE);
                delete2.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                delete2.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_forgot_pwd","layout"),container,false);
        rlInput1=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input1","id"));
        accountInput=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_input_account","id"));
        accountInput.addTextChangedListener(accountWatcher);
        delete=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_image_view_clear","id"));
        delete2=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_image_view_clear2","id"));
        longBtn= rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_long_btn","id"));
        ImageView longBtnImg=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_long_btn","id"));
        title=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_text_view_title","id"));
        connection=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_connection","id"));
        connection.setOnClickListener(view -> FragmentManagerUtil.getInstance().openDialogFragment(getActivity(), new ContactCustomerServiceFragment()));
        longBtn.setText("下一步");
        // Clearing the text fires the watcher, which hides both clear icons.
        delete2.setOnClickListener(view -> accountInput.setText(""));
        longBtn.setOnClickListener(view -> {
            // An empty account does nothing and shows no message. Otherwise the button stays
            // disabled until a callback enables it again.
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                return;
            }

            longBtn.setEnabled(false);


            LoginUtil.forgetPwdSms(accountInput.getText().toString(), new AsyncCallback() {
                @Override
                public void onFailed(String msg) {
                    longBtn.setEnabled(true);
                    String tips = msg;
                    // The server's "账号未绑定手机" message (account not bound to a phone) is replaced
                    // with a longer tip that points the user to customer service. Any other
                    // message is shown unchanged.
                    if ("账号未绑定手机".equals(msg)) {
                        tips = "此账号未绑定手机号码，修改密码请联系客服";
                    }
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), tips, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccObj(Object data) {
                    longBtn.setEnabled(true);
                    // Reads mobile from the JSON response. If it is null or empty, the button is
                    // enabled again but no page opens and no toast appears.
                    String mobile = JSONObject.parseObject(data.toString()).getString("mobile");

                    if (!TextUtils.isEmpty(mobile)) {
                        Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "验证码已发送至" + mobile + "，请注意查收", Toast.LENGTH_SHORT).show();
                        VerifyFragment f = new VerifyFragment();

                        // VerifyFragment gets the number from the response and the account as
                        // typed when the success callback runs.
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("account", accountInput.getText().toString());
                        f.setArguments(bundle);

                        FragmentManagerUtil.getInstance().openFragment(getActivity(), f, true);
                    }
                }
            });
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_back2","id")).setOnClickListener(view -> FragmentManagerUtil.getInstance().popFragment(getActivity()));
        // Applies the shared input styling to the account field and its container.
        ThemeUtil.setInputStyle(accountInput, rlInput1, getActivity());
        return rootView;
    }
}
