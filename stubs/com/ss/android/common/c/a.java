// Stand-in for AppLogNewUtils (short name c.a): a v3 event, written to the log (tag "AppLog").
package com.ss.android.common.c;

import android.util.Log;

import org.json.JSONObject;

public class a {
    public static void a(String event, JSONObject params) {
        Log.i("AppLog", "event_v3 " + event + " " + params);
    }
}
