/*
 * Keeps a full-screen activity's content above the soft keyboard. The constructor finds the first
 * child of the activity's content frame and listens to its global layouts. Each layout pass then
 * sets that child's height to the bottom of the window's visible area. The listener is registered
 * only when a child exists, so onGlobalLayout only runs with a non-null content.
 */
package com.talnerix.pubsdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard: on each layout pass the content
 * is resized to the part of the window that stays visible.
 */
public class GlobalLayoutUtil implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View content;
    /**
     * The last height applied; 0 until the first change.
     */
    private int lastHeight;

    public GlobalLayoutUtil(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        // An activity whose content frame is empty gets no listener, and nothing is resized.
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // The bottom edge of the visible frame drops when the keyboard covers the window. For
        // example, a 2400 px window with an 900 px keyboard gives a bottom of 1500.
        int height = visible.bottom;
        // Applying only changed heights keeps the requestLayout call from causing endless layout
        // passes. A zero height is ignored.
        if (height > 0 && height != lastHeight) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.height = height;
            content.requestLayout();
            lastHeight = height;
        }
    }
}
