/*
 * Shows a customer-service dialog with a QQ number from UserModelUtil.loginConfig and lets the
 * user copy it to the clipboard or just close. onCreateView binds the views and wires the buttons,
 * then initData fills in the number. Both buttons close the dialog through FragmentManagerUtil. If
 * loginConfig is null, qq stays null and the number label keeps its layout text.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;

public class ContactCustomerServiceFragment extends Fragment {
    ImageView copyImg;
    ImageView confirmImg;
    private TextView tvQQ;
    private TextView title;
    private String qq;
    private View rootView;
    private void initData() {
        if(UserModelUtil.loginConfig!=null){
            qq=UserModelUtil.loginConfig.getServiceQq();
            tvQQ.setText("客服QQ："+qq);
        }
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "text". It uses the
     * clipboard service of PUBSDK.getActivity(), not the fragment's own activity.
     */
    public void doSetPasteboard(String str) {
        ClipboardManager clipboardManager = (ClipboardManager) PUBSDK.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", str);
        clipboardManager.setPrimaryClip(clipData);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(ResUtils.getIdentifier(getActivity(),"talnerix_universal_sdk_fragment_contact_customer_service","layout"),container,false);
        copyImg=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_long_btn_copy","id"));
        confirmImg=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_img_long_btn_confirm","id"));
        title=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_text_view_title","id"));
        tvQQ=rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_qq","id"));
        // The empty listener makes the root clickable, so taps on the background are consumed and
        // do nothing.
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"rl_root","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_copy","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the success toast first, then copies the number and closes the dialog.
                Toast.makeText(PUBSDK.getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                doSetPasteboard(qq);
                FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(),ContactCustomerServiceFragment.this);
            }
        });
        // Confirm only closes the dialog; nothing is copied.
        rootView.findViewById(ResUtils.getIdentifier(getActivity(),"id_rl_confirm","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(),ContactCustomerServiceFragment.this);
            }
        });
        initData();

        return rootView;
    }
}
