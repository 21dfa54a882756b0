package com.bytedance.read.base.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's one logger. Callers pass either a format and its arguments, or a tag, a format and its
 * arguments; the other logger names in base.log, base.util and base.AppLogger point at this class.
 */
public class Logger {

    private static final String TAG = "ReadApp";

    protected Logger() {
    }

    public static void verbose(String format, Object... args) {
        print(Log.VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void d(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void debugWithTag(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void i(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void log(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void logFormat(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    private static void print(int priority, String format, Object... args) {
        String tag = TAG;
        // A first string without a format sign and followed by a string is a tag.
        if (format != null && !format.contains("%") && args != null && args.length > 0 && args[0] instanceof String) {
            tag = format;
            format = (String) args[0];
            Object[] rest = new Object[args.length - 1];
            System.arraycopy(args, 1, rest, 0, rest.length);
            args = rest;
        }
        Log.println(priority, tag, format(format, args));
    }

    static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
