/*
 * Writes debug lines to the Android log; a null message is logged as the text "null".
 */
package com.pritatix.sdk.util;

import android.util.Log;

/**
 * The SDK log.
 */
public class BaseUtil {
    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
