/*
 * Parses numeric strings with fallbacks and turns counts into short text with Chinese units.
 */
package com.bytedance.read.util;

import android.text.TextUtils;

import java.util.Locale;

public class NumberUtils {

    public static long parseLongOr(String raw, long defaultVal) {
        try {
            // Null, empty or unparsable input returns defaultVal, so "12a" gives the default.
            return TextUtils.isEmpty(raw) ? defaultVal : Long.parseLong(raw);
        } catch (Exception ignored) {

        }
        return defaultVal;
    }

    public static double parseDoubleOr(String raw, double defaultVal) {
        try {
            return TextUtils.isEmpty(raw) ? defaultVal : Double.parseDouble(raw);
        } catch (Exception ignored) {

        }
        return defaultVal;
    }

    /**
     * Non-numeric or null input is returned as given. Below 10000 the number is printed unchanged.
     */
    public static String formatCount(String str) {
        try {
            long count = Long.parseLong(str);
            if (count < 10000) {
                return String.valueOf(Math.round(count));
            }
            if (count < 100000) {
                // Integer division keeps one decimal digit of 万, so 12345 becomes 12 and gives
                // "1.2万", while 20000 becomes 20 and gives "2万". The one-decimal form uses the
                // default locale's decimal separator.
                count = count / 1000;
                if (count % 10 == 0) {
                    return String.format(Locale.getDefault(), "%d万", count / 10);
                }
                return String.format(Locale.getDefault(), "%.1f万", (count * 1.0f) / 10);
            }
            if (count < 100000000) {
                // From 100000 up, whole 万 are shown, so 123456 becomes 12 and gives "12万". Any
                // result of 10 or less reads "10万".
                count = count / 10000;
                if (count <= 10) {
                    return "10万";
                }
                return String.format(Locale.getDefault(), "%d万", count);
            }
            if (count < 1000000000) {
                // 亿 follow the same one-decimal scheme, so 123456789 becomes 12 and gives "1.2亿".
                // From 1000000000 on, whole 亿 are shown, so 2500000000 gives "25亿".
                count = count / 10000000;
                if (count % 10 == 0) {
                    return String.format(Locale.getDefault(), "%d亿", count / 10);
                }
                return String.format(Locale.getDefault(), "%.1f亿", (count * 1.0f) / 10);
            }
            count = count / 100000000;
            if (count <= 10) {
                return "10亿";
            }
            return String.format(Locale.getDefault(), "%d亿", count);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
