package com.welvolor.android.utils;

import android.content.Context;

/**
 * STAND-IN (BR channel SDK): keeps the application's base context.
 */
public class ContextInjector {
    private static final ContextInjector instance = new ContextInjector();
    private Context base;

    public static ContextInjector getInstance() {
        return instance;
    }

    public void attach(Context base) {
        this.base = base;
    }

    public Context getContext() {
        return base;
    }
}
