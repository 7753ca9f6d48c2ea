/*
 * A callback for the outcome of a share: success, or failure with a message.
 */
package com.talnerix.cpsdk.listener;

public interface CPShareCallBack {
    void onShareSuccess();

    void onShareFailed(String msg);
}
