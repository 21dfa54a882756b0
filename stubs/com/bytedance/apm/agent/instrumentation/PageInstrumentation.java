// Stand-in for the APM page hook: the page action goes to the log (tag "Apm").
package com.bytedance.apm.agent.instrumentation;

import android.util.Log;

public class PageInstrumentation {
    public static void onAction(String page, String action) {
        Log.d("Apm", "page " + page + " " + action);
    }
}
