/*
 * A read-only view over a string map of settings, with typed getters that parse the stored text on
 * each call.
 */
package com.talnerix.cpsdk.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read from a properties file; a null map gives no settings.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        // A null map is swapped for an empty one, so every getter can use params without a null
        // check.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case; a missing key or any other text
        // gives false.
        return Boolean.parseBoolean(params.get(key));
    }

    public int getInt(String key) {
        // The key must be present and hold an integer. A missing key throws NullPointerException
        // at trim; " 12 " gives 12, while "12a" throws NumberFormatException.
        return Integer.parseInt(params.get(key).trim());
    }
}
