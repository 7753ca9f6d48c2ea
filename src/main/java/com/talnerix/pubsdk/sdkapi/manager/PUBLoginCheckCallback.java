/*
 * Receives the login check result as a string.
 */
package com.talnerix.pubsdk.sdkapi.manager;

public interface PUBLoginCheckCallback {
    void loginResult(String result);
}
