/*
 * A two-way result callback: a result object on success, a message on failure.
 */
package com.talnerix.cpsdk.listener;

public interface CPIBaseCallback {
    void onSuccess(Object result);

    void Failed(String msg);
}
