// Stand-in for the exception "ensure" helper (short name a.h.b): reports the throwable.
package com.bytedance.article.common.a.h;

import android.util.Log;

public class b {
    public static void a(Throwable e) {
        Log.w("Monitor", "ensure", e);
    }

    public static void a(Throwable e, String message) {
        Log.w("Monitor", "ensure " + message, e);
    }
}
