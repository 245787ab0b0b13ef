/*
 * Formats dates as compact digits, with a new formatter on each call because SimpleDateFormat is
 * not thread-safe.
 */
package com.pritatix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * The date as yyyyMMdd, e.g. 20261217.
     */
    public static String getDateStrCompact(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
