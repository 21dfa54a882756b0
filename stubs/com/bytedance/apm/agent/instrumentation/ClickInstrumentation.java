// Stand-in for the APM click hook: the clicked view goes to the log (tag "Apm").
package com.bytedance.apm.agent.instrumentation;

import android.util.Log;
import android.view.View;

public class ClickInstrumentation {
    public static void onClick(View v) {
        Log.d("Apm", "click " + (v == null ? null : v.getClass().getSimpleName() + "#" + v.getId()));
    }
}
