package com.bytedance.read.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times and durations for display.
 */
public class TimeFormatter {

    /**
     * A duration as "HH:mm:ss", or "mm:ss" when hours are not asked for and there are none.
     * Negative durations count as zero.
     */
    public static String formatDuration(long millis, boolean showHours) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (showHours || hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    /** The same as formatDuration. */
    public static String format(long millis, boolean showHours) {
        return formatDuration(millis, showHours);
    }

    /** A point in time (ms since the epoch) in the given date pattern. */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Whether the time falls on today's local date. */
    public static boolean isSameDay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
