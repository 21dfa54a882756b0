package com.bytedance.read.reader.widget;

/**
 * Turns a stored lock-screen time into the value reported for it.
 */
public class ScreenLockHelper {

    /**
     * Minutes for a positive time; 0 (system) and -1 (never) stay as they are.
     */
    public static int getLockTime(int seconds) {
        return seconds > 0 ? seconds / 60 : seconds;
    }
}
