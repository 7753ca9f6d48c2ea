/*
 * Holds one data type's name and its string parameters. The linked map keeps keys in insertion
 * order, and a repeated key replaces its value but keeps its first position.
 */
package com.fenneto.plugin.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one piece of data the game reports, as text, in the order given.
 */
public class ParamsContainer {
    private final String dataType;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ParamsContainer(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * Returns the live map, not a copy, so any caller can change these entries.
     */
    public Map<String, String> getAll() {
        return params;
    }
}
