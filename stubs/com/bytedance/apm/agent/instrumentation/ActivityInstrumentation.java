// Stand-in for the APM activity trace hook: start and end of a traced method go to the log
// (tag "Apm").
package com.bytedance.apm.agent.instrumentation;

import android.util.Log;

public class ActivityInstrumentation {
    public static void onTrace(String activity, String method, boolean start) {
        Log.d("Apm", "trace " + activity + "." + method + (start ? " start " : " end ") + android.os.SystemClock.elapsedRealtime());
    }
}
