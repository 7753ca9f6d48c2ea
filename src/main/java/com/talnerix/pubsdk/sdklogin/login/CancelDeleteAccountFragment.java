/*
 * Shows a notice that the account is pending deletion and offers two choices: switch to another
 * entry page, or withdraw the deletion request. The deletion end time, a token and a step value
 * arrive in the fragment arguments. onCreateView binds the views and wires both buttons, then
 * calls initData, so the title view already exists when its text is set. A successful withdrawal
 * marks the cached user info as not deleted and passes it, with the step value, to
 * LoginUtil.handleRealName.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.alibaba.fastjson.JSONObject;

public class CancelDeleteAccountFragment extends Fragment {
    private View rootView;
    private String deleteEndTime,pubToken,step;
    private TextView title;



    /**
     * Copies the three arguments into fields that the withdraw handler reads later; with no
     * arguments they stay null and the title keeps its layout text.
     */
    private void initData() {
        Bundle arguments=getArguments();
        if(arguments!=null){
            deleteEndTime=arguments.getString("deleteEndTime");
            pubToken=arguments.getString("pubToken");
            step=arguments.getString("step");
            title.setText("您的账号已提交注销申请将于"+deleteEndTime+"删除");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_cancel_delete_account","layout"),container,false);
        title=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_title","id"));
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_change","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens whichever page LoginUtil.mainJudgeEnterPage picks, with isFirst set to
                // true in its arguments.
                Fragment enterFragment = LoginUtil.mainJudgeEnterPage();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirst", true);
                enterFragment.setArguments(bundle);
                FragmentManagerUtil.getInstance().openFragment(getActivity(), enterFragment);
            }
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_cancel","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUtil.cancelDeleteAccount(pubToken, new AsyncCallback() {
                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccObj(Object data) {
                        // Starts false so that any exception thrown before the flag is assigned,
                        // such as unparsable response data, falls through to the failure toast
                        // below.
                        boolean isCancel = false;
                        try {
                            isCancel = JSONObject.parseObject(String.valueOf(data)).getBoolean("isCancel");
                            if (isCancel) {
                                // Sets deleteStatus to "0" on a parsed copy of
                                // LoginUtil.tempUserInfo and continues the login flow with the
                                // step taken from the arguments.
                                JSONObject userInfo=JSONObject.parseObject(LoginUtil.tempUserInfo);
                                userInfo.put("deleteStatus","0");
                                LoginUtil.handleRealName(getActivity(), userInfo.toJSONString(), step);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(!isCancel){
                            Toast.makeText(getActivity(), "撤回注销失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        initData();
        return rootView;
    }
}
