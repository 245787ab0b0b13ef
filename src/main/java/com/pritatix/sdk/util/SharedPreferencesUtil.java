/*
 * Each call opens the same private preferences file, so a key must be read with a default of the
 * kind it was saved as.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values: booleans, and anything else as text. get answers in the default's type.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "pritatix_sdk";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other values are saved as String.valueOf text: 5 reads back as "5", and null as
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context ctx, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return prefs(ctx).getBoolean(key, (Boolean) defaultValue);
        }
        // A default that is neither Boolean nor String, such as an Integer, throws
        // ClassCastException at this cast.
        return prefs(ctx).getString(key, (String) defaultValue);
    }
}
