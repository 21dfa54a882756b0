// Stand-in for the Polaris (welfare tasks) SDK's entry. No task server is reached.
package com.bytedance.polaris.depend;

import android.app.Activity;

import com.bytedance.polaris.browser.WebTabTaskFragment;

import java.lang.ref.WeakReference;

public final class Polaris {
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static WeakReference<WebTabTaskFragment> taskTab = new WeakReference<>(null);

    private Polaris() {
    }

    /** The login state changed: the task tab reloads its tasks. */
    public static void h() {
        WebTabTaskFragment tab = taskTab.get();
        if (tab != null) {
            tab.reload();
        }
    }

    /** The activity that shows the task tab last, or null. */
    public static Activity j() {
        return current.get();
    }

    public static void onTaskTabShown(WebTabTaskFragment tab, Activity activity) {
        taskTab = new WeakReference<>(tab);
        current = new WeakReference<>(activity);
    }
}
