/*
 * Push plugin as a singleton whose init does nothing.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

/**
 * Push messages. No push channel is built into this app, so there is nothing to start.
 */
public class PUBPush {
    private static final PUBPush instance = new PUBPush();

    public static PUBPush getInstance() {
        return instance;
    }

    /**
     * Nothing is started, so calling it at any time is harmless.
     */
    public void init() {
    }
}
