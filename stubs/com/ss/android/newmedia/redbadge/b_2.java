// Stand-in for the push SDK's launcher badge: there is no launcher here, so the badge is a flag
// kept in memory (a: refresh, b: hide, c: reset).
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class b_2 {
    private static b_2 instance;
    private boolean shown;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public synchronized void a() {
        shown = com.ss.android.newmedia.redbadge.b.a.a((Context) null).isEnabled();
    }

    public synchronized void b() {
        shown = false;
    }

    public synchronized void c() {
        shown = false;
    }

    public synchronized boolean isShown() {
        return shown;
    }
}
