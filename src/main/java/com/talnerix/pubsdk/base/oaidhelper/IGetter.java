/*
 * A callback for an OAID request: it gets the id on success or the exception on failure.
 */
package com.talnerix.pubsdk.base.oaidhelper;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
