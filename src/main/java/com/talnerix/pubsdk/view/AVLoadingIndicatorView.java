/*
 * Progress bar used as the loading dialogs' spinner, with show and hide toggling its visibility.
 */
package com.talnerix.pubsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator of the loading dialogs.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the space the spinner took in its layout.
        setVisibility(GONE);
    }
}
