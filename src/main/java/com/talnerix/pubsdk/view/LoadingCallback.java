/*
 * Three notices a dialog sends: it closed, the user asked to try again, or loading failed.
 */
package com.talnerix.pubsdk.view;

/**
 * What a loading or confirm dialog reports back.
 */
public interface LoadingCallback {
    void onClose();

    void tryAgain();

    void onLoadFailed();
}
