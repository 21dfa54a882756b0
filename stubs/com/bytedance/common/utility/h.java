// Stand-in for the common utility Logger under its short name h: a debug line.
package com.bytedance.common.utility;

import android.util.Log;

public class h {
    public static void a(String msg) {
        Log.d("Logger", msg);
    }
}
