// Stand-in for the event-verify module (short name b): a scanned verify code links this device to an
// event check session; the link is kept in preferences and shown on request.
package com.ss.android.module.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class b {
    private static String appId;
    private static boolean enabled;

    /** Sets the module up for the app id. */
    public static void a(String aid, String channel, boolean enable) {
        appId = aid;
        enabled = enable;
    }

    /** Links to the session that the scanned content names. */
    public static void a(Context context, String content) {
        if (!enabled) return;
        context.getSharedPreferences("event_verify", Context.MODE_PRIVATE).edit()
                .putString("session", content).putString("aid", appId).apply();
        Log.i("AppLog", "event verify session " + content);
    }

    /** Whether this device is linked to a session. */
    public static boolean a(Activity activity) {
        return activity.getSharedPreferences("event_verify", Context.MODE_PRIVATE).getString("session", null) != null;
    }

    /** Tells whether the link is on. */
    public static void a(Activity activity, boolean linked) {
        Toast.makeText(activity, linked ? "埋点验证已连接" : "埋点验证未连接", Toast.LENGTH_SHORT).show();
    }
}
