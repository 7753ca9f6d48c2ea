/*
 * Stores each callback in a static SparseArray under an id from a counter that is incremented
 * before use, so the first id is 1 and each call gets the next one.
 */
package com.talnerix.pubsdk.base;

import android.util.SparseArray;

import com.talnerix.pubsdk.base.callback.XDispatcherCallback;

/**
 * Keeps callbacks under an id that can travel in an Intent extra.
 */
public class XCallbackManager {
    private static final SparseArray<XDispatcherCallback> callbacks = new SparseArray<>();
    private static int nextId = 0;

    public static synchronized int registCallback(XDispatcherCallback callback) {
        int id = ++nextId;
        callbacks.put(id, callback);
        return id;
    }
}
