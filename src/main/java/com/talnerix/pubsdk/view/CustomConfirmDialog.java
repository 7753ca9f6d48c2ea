/*
 * Shows a non-cancelable dialog with a title, a tips line and one button, all inflated from
 * layouts and ids looked up by name. Callers fill the texts through the setters and choose what
 * the button does with setExit and setCallback. Pressing the button either ends the whole process
 * or calls the callback and dismisses the dialog.
 */
package com.talnerix.pubsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;

public class CustomConfirmDialog extends Dialog {
    private TextView title;
    private TextView tips;
    private TextView btn;
    private LoadingCallback callback;
    private View rootView;

    /**
     * Defaults to false, so the button only closes the dialog until setExit(true) is called.
     */
    private boolean exit;

    public CustomConfirmDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Back and outside taps cannot close the dialog, so the button is the only way out.
        this.setCancelable(false);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(getLayout(context), null);
        getWindow().setBackgroundDrawableResource(ResUtils.getIdentifier(context, "talnerix_universal_sdk_dialog_bg", "drawable"));
        super.setContentView(rootView);
        btn = rootView.findViewById(ResUtils.getIdentifier(context, "talnerix_universal_sdk_confirm_button", "id"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In exit mode the analytics exit is sent and every activity is closed before
                // System.exit(0). System.exit does not return, so the callback and dismiss below
                // are reached only when exit is false.
                if (exit) {
                    //统计相关
                    PUBAnalyticsForInner.getInstance().exitApp(PUBSDKPlatform.getInstance().getActivity());
                    PUBSDK.closeAllActivity();
                    System.exit(0);
                }
                if (callback != null) {
                    callback.onClose();
                }
                dismiss();
            }
        });
        title = rootView.findViewById(ResUtils.getIdentifier(context, "talnerix_universal_sdk_dialog_title", "id"));
        tips = rootView.findViewById(ResUtils.getIdentifier(context, "talnerix_universal_sdk_dialog_tips", "id"));
    }

    public void setBtnText(String content) {
        btn.setText(content);
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public void setTips(String content) {
        tips.setText(content);
    }

    public void setTitle(String content) {
        title.setText(content);
    }

    private int getLayout(Context context) {
        return ResUtils.getIdentifier(context, "talnerix_universal_sdk_custom_dialog", "layout");
    }
}
