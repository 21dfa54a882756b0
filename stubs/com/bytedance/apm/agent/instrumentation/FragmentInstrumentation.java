// Stand-in for the APM fragment hooks: each goes to the log (tag "Apm").
package com.bytedance.apm.agent.instrumentation;

import android.support.v4.app.Fragment;
import android.util.Log;

public class FragmentInstrumentation {
    public static void setUserVisibleHint(Fragment f, boolean visible) {
        Log.d("Apm", f.getClass().getName() + " visible " + visible);
    }

    public static void onResume(Fragment f) {
        Log.d("Apm", f.getClass().getName() + " onResume");
    }

    public static void onPause(Fragment f) {
        Log.d("Apm", f.getClass().getName() + " onPause");
    }

    public static void onHiddenChanged(Fragment f, boolean hidden) {
        Log.d("Apm", f.getClass().getName() + " hidden " + hidden);
    }
}
