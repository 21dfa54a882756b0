// Stand-in for the TTVideoEngine's log switch.
package com.ss.ttvideoengine.f;

public final class c {
    private static volatile int flags;
    private static volatile int level;

    private c() {
    }

    /** Turns logging on for the given flags and level. */
    public static void a(int logFlags, int logLevel) {
        flags = logFlags;
        level = logLevel;
    }

    public static boolean isOn() {
        return flags != 0;
    }
}
