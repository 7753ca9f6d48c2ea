/*
 * Shows a popup list of saved accounts. initView parses each JSON string from
 * UserModelUtil.getSdkUserList into an AccountInfo and looks up the list view. The constructor
 * then sizes the window and wires an AccountAdapter that also handles item clicks. updateData
 * reloads the stored accounts into the same list and refreshes the adapter.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 账号列表弹窗
 */
public class AccountsPopWindow extends BasePopupWindow {

    private AccountAdapter mAccountAdapter;//账号列表适配器
    private ArrayList<AccountInfo> mAccountArrayList;
    private ListView mAccountList;

    /**
     * Relies on initView having set mAccountList and mAccountArrayList. These fields have no
     * initializers, so values assigned during super(context) are not overwritten afterwards.
     */
    public AccountsPopWindow(Context context, HistoryAccountFragment fragment, int width) {
        super(context);
        setPopupWindowHeightAndWidth(width);
        mAccountAdapter = new AccountAdapter(context, fragment, width);
        mAccountList.setAdapter(mAccountAdapter);
        mAccountAdapter.setArrayList(mAccountArrayList);
        mAccountList.setOnItemClickListener(mAccountAdapter);
    }


    private void setPopupWindowHeightAndWidth(int width) {
        // A width of zero or less falls back to the list_view_width dimension.
        if (width <= 0) {
            width = getContext().getResources().getDimensionPixelOffset(ResUtils.getIdentifier(getContext(), "list_view_width", "dimen"));
        }
        setWidth(width);
        update();
    }

    public AccountAdapter getAccountAdapter() {
        return mAccountAdapter;
    }

    @Override
    public int getLayoutId(Context context) {
        return ResUtils.getIdentifier(context, "talnerix_universal_sdk_accounts", "layout");
    }

    @Override
    public void initView(View view) {

        if (mAccountArrayList == null) {
            mAccountArrayList = new ArrayList<>();
        }
        ArrayList<AccountInfo> list = new ArrayList<>();
        String[] accounts = UserModelUtil.getSdkUserList();
        for (int i = 0; i < accounts.length; i++) {
            list.add(JSONObject.parseObject(accounts[i], AccountInfo.class));
        }
        // An empty stored list keeps whatever the list already held, whereas updateData clears it
        // regardless.
        if (!list.isEmpty()) {
            mAccountArrayList.clear();
            mAccountArrayList.addAll(list);
        }

        mAccountList = view.findViewById(ResUtils.getIdentifier(getContext(), "id_list_view_switch_account", "id"));
    }

    /**
     * 设置窗口宽度
     */
    public void setPopupWindowWidth(int width) {
        setWidth(width);
        update();
    }

    /**
     * Rebuilds from storage on each call, replaces the contents of the list given to the adapter
     * in place, and then notifies the adapter.
     */
    public void updateData() {
        ArrayList<AccountInfo> list = new ArrayList<>();
        String[] accounts = UserModelUtil.getSdkUserList();
        for (int i = 0; i < accounts.length; i++) {
            list.add(JSONObject.parseObject(accounts[i], AccountInfo.class));
        }
        mAccountArrayList.clear();
        mAccountArrayList.addAll(list);
        mAccountAdapter.notifyDataSetChanged();
    }

}
