// Stand-in for the common utility DebugLog: debug-only logging.
package com.bytedance.common.utility;

import android.util.Log;

public class DebugLog {
    /** On when the system property "dragon.debug" is "true". */
    public static boolean isDebug() {
        return Boolean.getBoolean("dragon.debug");
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
