/*
 * Collects a name and an ID number of 18 characters. It submits them with the token and account ID
 * read from LoginUtil.tempUserInfo, then routes the result by isRealAuth. step comes from the
 * arguments in initData and goes to LoginUtil.handleBindPhone after a passing result, so callers
 * are expected to supply it. Behavior event 301 is logged when the view is created, and 302 when a
 * check succeeds.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

public class RealNameFragment extends Fragment {


    private View rootView;
    private EditText inputName,inputCard;

    private TextView longBtn;
    private View rlInput1,rlInput2;

    /**
     * Read from the "step" argument; it stays null when there are no arguments and is passed on
     * unchanged to handleBindPhone.
     */
    private String step;
    /**
     * This and pubsdkAccountId are filled from tempUserInfo on every submit. If parsing fails they
     * keep earlier values, or null, and are still sent.
     */
    private String pubsdkToken;
    private String pubsdkAccountId;

    public RealNameFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_real_name","layout"), container,false);
        rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input1","id"));
        rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_input2","id"));

        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_long_btn","id"));
        inputName = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_input_name","id"));
        inputCard = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_input_card","id"));
        // Reads the arguments before any listener is set, so step is ready for the first submit.
        initData();
        ImageView longBg = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_long_btn","id"));
        longBtn.setText("确定");
        longBtn.setEnabled(true);
        longBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(inputName.getText().toString().trim())){
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked after trimming: exactly 18 characters, with no check
                // on digits or format.
                if(TextUtils.isEmpty(inputCard.getText().toString().trim()) ||
                        inputCard.getText().toString().trim().length() != 18){
                    Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                try{
                    // tempUserInfo is read at submit time rather than at creation, so the latest
                    // stored login data is used.
                    JSONObject jsonObject = JSONObject.parseObject(LoginUtil.tempUserInfo);
                    pubsdkToken = jsonObject.getString("pubToken");
                    pubsdkAccountId = jsonObject.getString("pubAccountId");
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Stops repeat submits; both callbacks enable the button again.
                longBtn.setEnabled(false);

                LoginUtil.realName(inputName.getText().toString().trim(), inputCard.getText().toString().trim(), pubsdkToken, pubsdkAccountId, new AsyncCallback() {
                    @Override
                    public void onFailed(String s) {
                        longBtn.setEnabled(true);
                        Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccObj(Object data) {
                        longBtn.setEnabled(true);
                        Logger.d("RealNameFragment","data:"+data.toString());
                        String userInfo = LoginUtil.handleLoginData(data.toString());
                        JSONObject jsonObject = JSONObject.parseObject(userInfo);
                        // isRealAuth 0 or 3 counts as not passed and keeps the user on this
                        // screen. A value of 1 logs event 302 and shows a success toast; any other
                        // value goes to handleBindPhone without a toast.
                        int isRealAuth = jsonObject.getInteger("isRealAuth");
                        if( isRealAuth == 3 || isRealAuth == 0){
                            Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "实名未通过", Toast.LENGTH_SHORT).show();
                        }else{
                            if(isRealAuth == 1){
                                GLog.getInstance().statisticBehaviorEvent("302");
                                Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                            }
                            LoginUtil.handleBindPhone(getActivity(),userInfo,step);

                        }
                    }
                });
            }
        });

        // Logged once each time the view is created, not on each submit.
        GLog.getInstance().statisticBehaviorEvent("301");
        ThemeUtil.setInputStyle(inputName,rlInput1,getActivity());
        ThemeUtil.setInputStyle(inputCard,rlInput2,getActivity());
        return rootView;
    }

    private void initData(){
        Bundle args = getArguments();
        if(args != null){
            step = args.getString("step");
        }
    }
}
