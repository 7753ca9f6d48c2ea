/*
 * WebView for the SDK's pages, with JavaScript and DOM storage turned on in every constructor.
 */
package com.talnerix.pubsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's WebView, with JavaScript and DOM storage on for its pages.
 */
public class IWWebView extends WebView {

    public IWWebView(Context context) {
        // Delegates to the two-argument constructor, so both paths get the same settings.
        this(context, null);
    }

    public IWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
