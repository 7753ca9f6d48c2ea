/*
 * A single-method listener that takes every platform result as a code and a message.
 */
package com.talnerix.cpsdk.listener;

/**
 * Gets every result code the CP platform reports (9001 init success, 9004 login success, ...).
 */
public interface CPISDKListener {
    void onResult(int code, String msg);
}
