/*
 * Shows the "enter game" page for a returning player, with the last stored account in a text field
 * and a button that logs into it. onCreateView finds the views, wires the click handlers and calls
 * requestData, which loads the stored account and the cached login config. The expand arrow opens
 * a drop-down list of accounts. Picking one comes back through selectAccount, which replaces
 * userInfo, the account that the enter-game button passes to LoginUtil.autoLogin.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

/**
 * 进入游戏界面
 */
public class HistoryAccountFragment extends Fragment implements SelectAccountListener {

    private ImageView logo;
    private View rootView;

    private AccountInfo userInfo;
    private LoginConfig loginConfig;

    private boolean expandState = false;
    private View mInputPasswordLayout;
    private AccountsPopWindow accountsPopWindow;
    private AccountAdapter mAccountAdapter;

    private ImageView expandImg;
    private TextView changeAccount;
    private TextView accountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_history_account", "layout"), container, false);
        //关闭按钮
        final String isClose=SDKDevelopParams.getInstance().getStringTargetInfo("login_close_switch","0");
        View close=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_close", "id"));
        if ("1".equals(isClose)){
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing finishes the whole hosting activity, not only this fragment.
                    getActivity().finish();
                }
            });
        }else {
            close.setVisibility(View.GONE);
        }
        logo = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_sdk_logo", "id"));
        final TextView longBtnText = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_tv_long_btn", "id"));
        final ImageView longBtnImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_long_btn", "id"));
        changeAccount = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_change_account", "id"));
        expandImg = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_image_expand", "id"));
        mInputPasswordLayout = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_account", "id"));
        accountInfo = rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_edit_text_input_phone", "id"));
        // The expand arrow is tinted from ThemeUtil only when no separate resource package
        // supplies the artwork.
        if (!ResUtils.hasResourcePackage) {
            ThemeUtil.setThemeColor(expandImg);
        }

        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_expand", "id")).setOnClickListener(v -> {
            // expandState tracks whether the list should be open. The popup's dismiss listener
            // sets it back to false, so a tap after an outside dismissal opens the list again.
            expandState = !expandState;
            if (expandState) {
                expandImg.setImageResource(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_pic_expand_tag_up", "drawable"));
            } else {
                expandImg.setImageResource(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_pic_expand_tag_down", "drawable"));
            }

            // Only the change to the open state calls displayMore.
            if (expandState) {
                displayMore();
            }
        });

        longBtnText.setText("进入游戏");
        longBtnText.setOnClickListener(v -> {
            // Logs into whatever userInfo currently holds: the stored last account, or the one
            // picked from the list. The text view and the 2 are handed to LoginUtil unchanged.
            LoginUtil.autoLogin(getActivity(), HistoryAccountFragment.this, userInfo, longBtnText, 2);
        });

        //切换账号
        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginUtil decides which login page replaces this one. The true flag is passed on
                // to FragmentManagerUtil.
                Fragment fragment = LoginUtil.switchJudgeEnterPage();
                FragmentManagerUtil.getInstance().openFragment(getActivity(), fragment, true);
            }
        });

        // Must run before the logo load below, because it is what fills loginConfig.
        requestData();

        if (loginConfig != null) {
            ImgResourceManager.getInstance().loadBitmap(logo, loginConfig.getLogo());
        }

        return rootView;
    }

    /**
     * Shows or hides the account list, creating it on first use.
     */
    private void displayMore() {
        if (accountsPopWindow == null) {
            // The popup is sized to the account row's current width. This is read when the user
            // first taps, after layout has run, so the width is not zero.
            int width = mInputPasswordLayout.getWidth();
            accountsPopWindow = new AccountsPopWindow(getActivity(), this, width);
            mAccountAdapter = accountsPopWindow.getAccountAdapter();
            mAccountAdapter.setSelectAccountListener(this);
            accountsPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    expandState = false;
                    expandImg.setImageResource(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_pic_expand_tag_down", "drawable"));
                }
            });
        } else {
            // A popup that already exists is refilled instead of rebuilt, so accounts changed
            // since the last open are shown.
            accountsPopWindow.updateData();
        }
        if (accountsPopWindow.isShowing()) {
            accountsPopWindow.dismiss();
        } else {
            // Drops the list 16 pixels below the account row.
            accountsPopWindow.showAsDropDown(mInputPasswordLayout, 0, 16);
        }
    }

    private void requestData() {
        // Relies on a stored last account. LoginActivity opens this page only after that same
        // string parses to a non-null AccountInfo.
        userInfo = JSONObject.parseObject(UserModelUtil.getLastSdkUserInfo(), AccountInfo.class);
        accountInfo.setText(userInfo.getPubAccountName());
        // Read from the static field that the login init filled, and may be null. onCreateView
        // then skips the logo.
        loginConfig = UserModelUtil.loginConfig;
    }

    public AccountsPopWindow getAccountsPopWindow() {
        // Stays null until the user first expands the list.
        return accountsPopWindow;
    }

    @Override
    public void selectAccount(AccountInfo userInfo) {
        // A null selection falls back to the stored last account rather than leaving the field
        // empty. The parameter shadows the field, hence the explicit this.
        if (userInfo == null) {
            this.userInfo = JSONObject.parseObject(UserModelUtil.getLastSdkUserInfo(), AccountInfo.class);
        } else {
            this.userInfo = userInfo;
        }
        accountInfo.setText(this.userInfo.getPubAccountName());
    }
}
