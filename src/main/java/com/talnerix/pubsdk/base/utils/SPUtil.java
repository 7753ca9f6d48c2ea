/*
 * A lazy, double-checked singleton around one private SharedPreferences file. The instance can
 * exist before init, but every getter and setter uses sp, so init has to run first.
 */
package com.talnerix.pubsdk.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file; init must run before get or put.
 */
public class SPUtil {
    private static final String FILE_NAME = "talnerix_sdk_sp";
    private static volatile SPUtil instance;
    private SharedPreferences sp;

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background and returns at once, yet get sees the new value
        // right away.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
