/*
 * A singleton whose init does nothing, so callers can start push when no channel is present.
 */
package com.talnerix.cpsdk.plugin;

/**
 * Push messages. No push channel is built into this app, so there is nothing to start.
 */
public class CPPush {
    private static final CPPush instance = new CPPush();

    public static CPPush getInstance() {
        return instance;
    }

    public void init() {
    }
}
