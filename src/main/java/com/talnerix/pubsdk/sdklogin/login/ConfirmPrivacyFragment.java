/*
 * Displays a privacy-agreement dialog whose text is filled by ViewUtil.confirmAgreement. The agree
 * button records consent in LoginUtil and closes the dialog, while the close button only dismisses
 * it. The fragment keeps no state beyond its views.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.pubsdk.util.ViewUtil;

public class ConfirmPrivacyFragment extends Fragment {
    private View rootView;
    private TextView longBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_confirm_privacy", "layout"), container, false);
        longBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn", "id"));
        longBtn.setText("同意并继续");
        TextView privacy = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_privacy", "id"));
        ViewUtil.confirmAgreement(privacy, getActivity());

        // Consent is stored in the static LoginUtil.isAgree before LoginUtil.notifyConfirmPrivacy
        // is called, and only after both steps is the dialog closed.
        longBtn.setOnClickListener(view -> {
            LoginUtil.isAgree = true;
            LoginUtil.notifyConfirmPrivacy();
            FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(), ConfirmPrivacyFragment.this);
        });

        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_root", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 什么都不做，防止点外部关闭框
            }
        });

        // Closing here leaves LoginUtil.isAgree unchanged and sends no notification.
        rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_close2", "id")).setOnClickListener(view -> FragmentManagerUtil.getInstance().closeDialogFragment(getActivity(), ConfirmPrivacyFragment.this));

        return rootView;
    }
}
