package com.bytedance.read.reader.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lock-screen times offered in more settings, in seconds: 0 follows the system, -1 never
 * locks.
 */
public class LockTimeOptions {

    private static final int[] SECONDS = {0, 5 * 60, 10 * 60, 15 * 60, 30 * 60, -1};
    private static final String[] LABELS = {"跟随系统", "5分钟", "10分钟", "15分钟", "30分钟", "永不锁屏"};

    public static List<String> getLockTimeOptions() {
        return new ArrayList<>(Arrays.asList(LABELS));
    }

    /**
     * An unknown time reads as following the system.
     */
    public static String formatLockTime(int seconds) {
        for (int i = 0; i < SECONDS.length; i++) {
            if (SECONDS[i] == seconds) {
                return LABELS[i];
            }
        }
        return LABELS[0];
    }

    public static int indexOfLockTime(String label) {
        int index = Arrays.asList(LABELS).indexOf(label);
        return index < 0 ? 0 : index;
    }

    public static int parseLockTime(String label) {
        return SECONDS[indexOfLockTime(label)];
    }
}
