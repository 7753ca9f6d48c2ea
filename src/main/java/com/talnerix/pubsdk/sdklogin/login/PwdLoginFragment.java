/*
 * Shows an account-and-password login screen. It checks the inputs and the shared
 * LoginUtil.isAgree flag, then passes the credentials to LoginUtil.pwdLogin and routes the reply.
 * setZd and setExtension must be called before the view is created: with isZd set, the view starts
 * hidden and logs in at once from the Base64 JSON in extension, and it becomes visible only if
 * that login fails. A successful reply either opens ForceChangePwdFragment or goes through
 * LoginUtil's login-data and real-name handling. onResume refreshes the back buttons and the
 * agreement mark, then tries to prefill both fields from the clipboard.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.talnerix.pubsdk.util.ViewUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdLoginFragment extends Fragment {

    private View rootView;
    private EditText accountInput,pwdInput;
    private ImageView delete,logo;
    private View delete2;
    private ImageView pwdSwitch,registerImg;
    private View back2;
    private TextView tips,tips2,longBtn,loginCode,accountRegister;
    private View rlInput1,rlInput2;
    private ImageView back;
    /**
     * Whether the password is shown as plain text. It is flipped by the eye switch and starts
     * false, matching the closed-eye state.
     */
    private boolean isOpen = false;
    /**
     * Recomputed on every onResume from the fragment back stack; it decides whether both back
     * controls show.
     */
    private boolean canBack;

    /**
     * Base64 text of a JSON object with userName and password keys. It is read only when isZd is
     * set and must be assigned through setExtension before onCreateView runs.
     */
    private String extension;

    /**
     * When true, onCreateView hides the screen and logs in from extension straight away; the
     * failure callback in pwdLogin makes the screen visible again.
     */
    private boolean isZd;


    public PwdLoginFragment() {
    }
    /**
     * Copied from UserModelUtil.loginConfig in requestData. While it is null, the layout's default
     * visibilities stay and no logo is loaded.
     */
    private LoginConfig loginConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found by resource name through ResUtils, so each name here must match the
        // layout's resource names exactly.
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_login_pwd","layout"), container,false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input1","id"));
        rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input2","id"));


        // The close control shows only when the SDKDevelopParams value login_close_switch is "1";
        // the default "0" hides it. Tapping it finishes the whole host activity, not just this
        // fragment.
        String close = SDKDevelopParams.getInstance().getStringTargetInfo("login_close_switch","0");
        View closeView = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_close","id"));
        if("1".equals(close)){
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }else{
            closeView.setVisibility(View.GONE);
        }

        // Hidden during automatic login so the form is not shown while the request runs; onFailed
        // in pwdLogin sets it back to visible.
        if(isZd){
            rootView.setVisibility(View.GONE);
        }else{
            rootView.setVisibility(View.VISIBLE);
        }

        tips = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_tips","id"));
        tips2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_tips2","id"));
        accountInput = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_input_phone","id"));
        pwdSwitch = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_pwd_switch","id"));
        accountInput.addTextChangedListener(accountWatcher);
        pwdInput = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_pwd","id"));
        delete = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_image_view_clear","id"));
        delete2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_image_view_clea2","id"));
        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_long_btn","id"));
        logo = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_sdk_logo","id"));
        registerImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_register","id"));
        // LoginUtil.isAgree is a static flag, so the check mark is resynced from it here, in
        // onResume and in confirmPrivacyInter.
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        loginCode = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_login_code","id"));
        accountRegister = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_account_register","id"));
        longBtn.setText("进入游戏");

        TextView registerLabel = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_register","id"));
        ViewUtil.agreeAgreement(registerLabel,getActivity());
        back = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_back","id"));
        back2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_back2","id"));
        back2.setOnClickListener(v -> {
            FragmentManagerUtil.getInstance().popFragment(getActivity());
        });




        // Clearing the text also hides both clear icons, through accountWatcher.
        delete2.setOnClickListener((v)->{
            accountInput.setText("");
        });

        // The icon and the input type are switched in the same tap, so the eye picture always
        // matches whether the password is masked.
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_pwd_switch2","id")).setOnClickListener(view->{

            isOpen = !isOpen;
            if(isOpen){
                pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_pic_eye_open","drawable"));
            }else{
                pwdSwitch.setImageResource(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_pic_eye_close","drawable"));
            }

            if(isOpen){
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_forgot_pwd","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ForgotPwdFragment();
                // The same arguments are handed on, so the next screen gets whatever this one was
                // given.
                fragment.setArguments(getArguments());
                FragmentManagerUtil.getInstance().openFragment(getActivity(),fragment,true);
            }
        });


        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_register","id")).setOnClickListener((view)->{
            // Flips the shared agreement flag; the login button reads it on every tap.
            LoginUtil.isAgree = !LoginUtil.isAgree;
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);

        });

        // Checks run in order: empty account, then empty password, then agreement, each stopping
        // with a toast or the ConfirmPrivacyFragment dialog. The button is disabled only once all
        // checks pass, and both callbacks in pwdLogin enable it again.
        longBtn.setOnClickListener(view->{

            if(accountInput.getText().toString().length() == 0){
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if(pwdInput.getText().toString().length() == 0){
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }


            if(!LoginUtil.isAgree){
                ConfirmPrivacyFragment fragment = new ConfirmPrivacyFragment();
                FragmentManagerUtil.getInstance().openDialogFragment(getActivity(),fragment);
                return;
            }

            longBtn.setEnabled(false);
            pwdLogin();
        });

        loginCode.setOnClickListener((view)->{
            Fragment fragment = new PhoneLoginFragment();
            fragment.setArguments(getArguments());
            FragmentManagerUtil.getInstance().openFragment(getActivity(),fragment);
        });
        accountRegister.setOnClickListener((view)->{
            Fragment fragment = new AccountRegisterFragment();
            // getArguments may be null, so a new Bundle is made. Otherwise this same Bundle object
            // gets isFirst=false and also becomes the new fragment's arguments.
            Bundle bundle = getArguments();
            if(bundle == null){
                bundle = new Bundle();
            }
            bundle.putBoolean("isFirst",false);
            fragment.setArguments(bundle);
            FragmentManagerUtil.getInstance().openFragment(getActivity(),fragment,true);
        });


        // Must run after the views above are found, because it sets their visibility.
        requestData();
        if(loginConfig != null){
            ImgResourceManager.getInstance().loadBitmap(logo,loginConfig.getLogo());
        }


        // automatic login with the Base64 JSON credentials passed in the extension
        if(isZd){
            // Expects JSON with userName and password keys: for example, the Base64 of
            // {"userName":"a","password":"b"} leads to pwdLogin("a","b").
            String credentials = new String(Base64.decode(extension,Base64.DEFAULT));
            JSONObject jsonObject = JSONObject.parseObject(credentials);
            pwdLogin(jsonObject.getString("userName"),jsonObject.getString("password"));
        }

        // Registered here and removed in onDestroy, so LoginUtil can resync this screen's
        // agreement mark after the privacy dialog is confirmed.
        LoginUtil.addConfirmPrivacyInter(confirmPrivacyInter);
        ThemeUtil.setInputStyle(accountInput,rlInput1,getActivity());
        ThemeUtil.setInputStyle(pwdInput,rlInput2,getActivity());
        return rootView;
    }

    /**
     * Called through LoginUtil after privacy confirmation; it sets the check mark from the current
     * LoginUtil.isAgree.
     */
    private ConfirmPrivacyInter confirmPrivacyInter = new ConfirmPrivacyInter() {
        @Override
        public void onConfirm() {
            registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so LoginUtil stops calling into this
        // fragment's views.
        LoginUtil.removeConfirmPrivacyInter(confirmPrivacyInter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerImg.setVisibility(LoginUtil.isAgree ? View.VISIBLE : View.GONE);
        // Recomputed on each resume, because the back stack may have changed while another screen
        // was on top.
        canBack = FragmentManagerUtil.getInstance().canBackStack(getActivity());
        if(canBack){
            back.setVisibility(View.VISIBLE);
            back2.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.GONE);
            back2.setVisibility(View.GONE);
        }

        // Posted to the input's queue, so findPwd runs on a later pass of the UI thread rather
        // than inside onResume.
        accountInput.post(new Runnable() {
            @Override
            public void run() {
                findPwd();
            }
        });
    }

    // fills account and password from clipboard text in the form 【账号：...】【密码：...】
    private void findPwd(){
        // Both tags must be present and both must match; a partial match changes nothing. The lazy
        // (.+?) stops at the first closing bracket, so 【账号：abc】【密码：123】 fills in abc and 123.
        // Because this runs on every resume, matching clipboard text replaces whatever is already
        // typed. Any exception is only printed.
        try{
            String clipboard = SDKTools.getClipboard(getActivity());
            if(!TextUtils.isEmpty(clipboard)){
                if(clipboard.contains("【账号：") && clipboard.contains("【密码：")){
                    Pattern patternAccount = Pattern.compile("【账号：(.+?)】");
                    Pattern patternPwd = Pattern.compile("【密码：(.+?)】");
                    Matcher matcherAccount = patternAccount.matcher(clipboard);
                    Matcher matcherPwd = patternPwd.matcher(clipboard);
                    String account = null;
                    String password = null;
                    if(matcherAccount.find()){
                        account = matcherAccount.group(1);
                    }
                    if(matcherPwd.find()){
                        password = matcherPwd.group(1);
                    }
                    if(account != null && password != null){
                        accountInput.setText(account);
                        pwdInput.setText(password);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the current field text; the button calls it only after all checks pass.
     */
    private void pwdLogin(){
        pwdLogin(accountInput.getText().toString(),pwdInput.getText().toString());
    }




    /**
     * Used both by the button and by the automatic path. The callback captures account, both for
     * the force-change arguments and for the saved zd_extension record.
     */
    private void pwdLogin(String account,String pwd){
        LoginUtil.pwdLogin(account, pwd, new AsyncCallback() {
            @Override
            public void onFailed(String s) {
                // Enables the button again after the click handler disabled it. For automatic
                // login it also reveals the hidden form so the user can retry by hand.
                longBtn.setEnabled(true);
                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), s, Toast.LENGTH_SHORT).show();
                if(isZd){
                    rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccObj(Object data) {
                longBtn.setEnabled(true);

                Logger.d("PwdLoginFragment","data:"+data.toString());
                try{
                    // A respCode of "201" opens ForceChangePwdFragment with account,
                    // pubsdkAccountId and code, then returns before normal handling. A missing key
                    // becomes the string "null" through String.valueOf, and a parse error falls
                    // through to normal handling.
                    JSONObject jsonObject = JSONObject.parseObject(String.valueOf(data));
                    if("201".equals(String.valueOf(jsonObject.get("respCode")))){
                        Fragment fragment = new ForceChangePwdFragment();
                        Bundle bundle = new Bundle();

                        String pubsdkAccountId = String.valueOf(jsonObject.get("pubsdkAccountId"));
                        String code = String.valueOf(jsonObject.get("code"));

                        bundle.putString("account",account);
                        bundle.putString("pubsdkAccountId",pubsdkAccountId);
                        bundle.putString("code",code);

                        fragment.setArguments(bundle);
                        FragmentManagerUtil.getInstance().openFragment(getActivity(),fragment);
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // handleRealName works on the user info returned by handleLoginData, so the two
                // calls must stay in this order.
                String userInfo = LoginUtil.handleLoginData(data.toString());
                LoginUtil.handleRealName(getActivity(),userInfo,"221");
                // Runs only after a successful automatic login with a non-empty extension. Each
                // such login overwrites the earlier zd_extension entry.
                if(isZd && !TextUtils.isEmpty(extension)){
                    // 只保存账号名与扩展信息的摘要，不保存密码
                    JSONObject zdExtension = new JSONObject();
                    zdExtension.put("userName", account);

                    zdExtension.put("digest", EncryptUtils.md5(extension));
                    SPUtil.getInstance().put("zd_extension",zdExtension.toJSONString());
                }

            }
        });
    }

    /**
     * Makes no network call: it reads the cached UserModelUtil.loginConfig and applies its page
     * flags. For the tips, INVISIBLE keeps their space in the layout and GONE removes it.
     */
    private void requestData(){
        loginConfig = UserModelUtil.loginConfig;
        if(loginConfig != null){
            if(loginConfig.getPageConfig().isMobReg_btnPrompt_v()){
                tips.setVisibility(View.INVISIBLE);
                tips2.setVisibility(View.INVISIBLE);
            }else{
                tips.setVisibility(View.GONE);
                tips2.setVisibility(View.GONE);
            }
            if(loginConfig.getPageConfig().isUserpLogin_btnMob_v()){
                loginCode.setVisibility(View.VISIBLE);
            }else{
                loginCode.setVisibility(View.GONE);
            }
            if(loginConfig.getPageConfig().isUserpLogin_btnReg_v()){
                accountRegister.setVisibility(View.VISIBLE);
            }else{
                accountRegister.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Must be called before the view is created, because onCreateView decodes it when isZd is set.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Only onTextChanged acts: both clear icons show while the account has text and hide when it
     * is empty.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String numText = accountInput.getText().toString();
            if(numText.length() > 0){
                delete.setVisibility(View.VISIBLE);
                delete2.setVisibility(View.VISIBLE);
            }else{
                delete.setVisibility(View.GONE);
                delete2.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Must be set before onCreateView, which decides from it whether to hide the view and log in
     * automatically.
     */
    public void setZd(boolean zd) {
        isZd = zd;
    }
}
