/*
 * List adapter for the saved-account dropdown shown by HistoryAccountFragment. getView inflates a
 * row layout found by resource name and reuses rows through an ItemViewHolder stored as the view's
 * tag. Each row's clear button removes that account from the saved user list, closes the
 * fragment's popup, and reports a null selection. Tapping a row closes the popup and reports that
 * row's account. Both paths report through the SelectAccountListener set by
 * setSelectAccountListener.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSONObject;

public class AccountAdapter extends AdapterParentBase<AccountInfo> implements
        AdapterView.OnItemClickListener {

    /**
     * onItemClick skips notifying while this is unset; the clear button calls it without that
     * check.
     */
    private SelectAccountListener mListener;
    private HistoryAccountFragment mFragment;
    private int width;

    public AccountAdapter(Context ctx,HistoryAccountFragment fragment,int width) {
        super(ctx);
        mFragment=fragment;
        this.width=width;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        final ItemViewHolder holder;
        // A new row is inflated only when there is no recycled view. Its four views are looked up
        // by resource name once and then cached in the holder.
        if (convertView == null) {
            int layoutId = ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_account_item", "layout");
            convertView = getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ItemViewHolder();
            holder.mItemTitle = convertView.findViewById(ResUtils.getIdentifier(mContext, "id_text_view_account", "id"));
            holder.mItemClear = convertView.findViewById(ResUtils.getIdentifier(mContext, "id_image_view_clear_account", "id"));
            holder.mItemClearBtn = convertView.findViewById(ResUtils.getIdentifier(mContext, "id_image_view_clear_account_btn", "id"));
            holder.itemRoot= convertView.findViewById(ResUtils.getIdentifier(mContext, "id_layout_item", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final AccountInfo account = getItem(position);
        if (null != account) {
            holder.mItemTitle.setText(account.getPubAccountName());
            // Clear controls appear only when more than one account is listed, so the last saved
            // account cannot be removed from this list.
            if(getCount()>1){
                holder.mItemClearBtn.setVisibility(View.VISIBLE);
                holder.mItemClear.setVisibility(View.VISIBLE);
            }else{
                holder.mItemClearBtn.setVisibility(View.GONE);
                holder.mItemClear.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because rows are recycled; this way it
            // captures the account now shown rather than the one the row first held.
            holder.mItemClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is serialized to a JSON string so that UserModelUtil can match
                    // and remove it from the saved users.
                    UserModelUtil.removeSdkUserAndSave(JSONObject.toJSONString(account));
                    if(null!=mFragment.getAccountsPopWindow()){
                        mFragment.getAccountsPopWindow().dismiss();
                    }
                    // A null selection tells the listener that no account was picked after the
                    // removal.
                    mListener.selectAccount(null);
                }
            });
        }
        return convertView;
    }

    /**
     * The popup is dismissed before the listener gets the chosen account.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        AccountInfo account = (AccountInfo) adapterView.getItemAtPosition(position);
        if (null != mListener) {
            if(null!=mFragment.getAccountsPopWindow()){
                mFragment.getAccountsPopWindow().dismiss();
            }
            mListener.selectAccount(account);
        }
    }

    public void setSelectAccountListener(SelectAccountListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the row's views found at inflation so that rebinding a recycled row skips the lookups.
     */
    public static class ItemViewHolder {
        public TextView mItemTitle;
        public ImageView mItemClear;
        public ImageView mItemClearBtn;
        public View itemRoot;
    }
}
