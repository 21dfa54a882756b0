/*
 * Formats dates with a SimpleDateFormat built on each call in the default locale.
 */
package com.bytedance.read.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtils {

    protected DateUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }
}
