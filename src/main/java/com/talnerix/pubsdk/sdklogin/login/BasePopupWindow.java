/*
 * Base popup window. Its constructor inflates the subclass's layout, sets it as content with
 * wrap-content height, and makes the popup focusable and dismissable by outside touches. It then
 * hands the view to initView.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down window whose content is the subclass's layout; initView runs inside the constructor,
 * so the subclass's views exist once super(context) returns.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context mContext;

    /**
     * getLayoutId and initView run during this constructor, before the subclass's field
     * initialisers. A field that the subclass sets in initView and also gives an initialiser would
     * be overwritten when super returns.
     */
    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(context), null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key can reach it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Gives the popup a transparent background that it can use when handling outside touches.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
    }

    public Context getContext() {
        return mContext;
    }

    public abstract int getLayoutId(Context context);

    public abstract void initView(View view);
}
