// Stand-in for the APM app start hooks: each marks its moment in the log (tag "Apm").
package com.bytedance.apm.agent.instrumentation;

import android.util.Log;

public class AppInstrumentation {
    private static void mark(String what) {
        Log.d("Apm", "app " + what + " " + android.os.SystemClock.elapsedRealtime());
    }

    public static void initStart() {
        mark("initStart");
    }

    public static void initEnd() {
        mark("initEnd");
    }

    public static void attachBaseContextStart() {
        mark("attachBaseContextStart");
    }

    public static void attachBaseContextEnd() {
        mark("attachBaseContextEnd");
    }

    public static void onCreateStart() {
        mark("onCreateStart");
    }

    public static void onCreateEnd() {
        mark("onCreateEnd");
    }
}
