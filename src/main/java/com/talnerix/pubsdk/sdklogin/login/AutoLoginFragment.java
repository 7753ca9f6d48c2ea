/*
 * Shows the last saved account with a spinning indicator, then starts an automatic login for it
 * after two seconds unless the user taps the switch-account area first. onCreateView binds the
 * views and starts the animation. It wires the switch tap to clear canAutoLogin and open
 * HistoryAccountFragment, then calls requestData to load userInfo and finally schedules the
 * delayed login. The delayed task reads both userInfo and canAutoLogin, so requestData has to run
 * before it fires.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.alibaba.fastjson.JSONObject;

public class AutoLoginFragment extends Fragment {
    /**
     * Delay in milliseconds before the automatic login runs (2000 ms).
     */
    private final int DELAY_SEND_REQUEST = 2 * 1000;
    private View rootView;

    private ImageView progressBar;
    //换账号更换、
    private ImageView switchImg;
    //用户账号
    private TextView account;
    //切换账号按钮
    private View switchAccount;
    //是否可以发送自动登陆请求
   private boolean canAutoLogin=true;
    private AccountInfo userInfo;


    /**
     * 延时发起自动登录.
     */
    private void  openAutoLoginAction(){
        // The task is posted on the switch view, so it runs on the UI thread, where the click
        // listener also changes canAutoLogin.
        switchAccount.postDelayed(new Runnable() {
            @Override
            public void run() {
               // The flag is read when the delayed task fires, not when it is posted. A
               // switch-account tap inside the 2-second window therefore cancels the pending
               // login, and so does leaving the screen.
               if(canAutoLogin && isAdded()){ //可以自动登陆
                   // Once the login request starts, the switch area is disabled, so a later tap
                   // can no longer open the account history over it.
                   switchAccount.setEnabled(false);
                   LoginUtil.autoLogin(getActivity(), AutoLoginFragment.this, userInfo, null, 1);
               }
            }
        }, DELAY_SEND_REQUEST);

    }

    /**
     * 请求数据
     */
    private void requestData(){
        // The stored last-user JSON is parsed into userInfo, which the delayed login passes to
        // LoginUtil.autoLogin.
        userInfo = JSONObject.parseObject(
                UserModelUtil.getLastSdkUserInfo(), AccountInfo.class);
        account.setText("账号："+userInfo.getPubAccountName());

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_auto_login","layout"),container,false);
        progressBar = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_image_view_progress_bar", "id"));
        account = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_account", "id"));
        // The rotation pivots on the view's centre (0.5 of its own width and height) and turns 0
        // to 360 degrees in 1000 ms, repeating forever with a linear interpolator: a steady spin
        // of one turn per second.
        RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotateAnimation);
        switchImg= rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_switch", "id"));
        switchAccount= rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_switch", "id"));
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag here is what cancels the login still waiting in the delayed
                // task.
                canAutoLogin=false;
                FragmentManagerUtil.getInstance().openFragment(getActivity(), new HistoryAccountFragment());
            }
        });
        requestData();
        openAutoLoginAction();
        return rootView;
    }
}
