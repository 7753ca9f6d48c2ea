/*
 * Reads and writes key/value pairs in one private SharedPreferences file. The type of the default
 * given to get, or of the value given to put, picks the Boolean, Integer or String accessor, so a
 * key must be read with the same kind it was written with.
 */
package com.fenneto.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's own settings file; a value is read back with the type of its default.
 */
public class SPUtil {
    private static final String FILE_NAME = "fenneto_game_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any other default, such as a Long, is looked up as a string with the default's text as
        // the fallback; a null default stays null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything that is not a Boolean or an Integer is stored as text via String.valueOf,
            // so a null value is saved as the string null.
            editor.putString(key, String.valueOf(value));
        }
        // apply queues the write to disk and returns at once; a get right after still sees the new
        // value from memory.
        editor.apply();
    }
}
