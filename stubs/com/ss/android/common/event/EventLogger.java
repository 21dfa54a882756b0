// Stand-in for the SDK's EventLogger: events go to AppLog.
package com.ss.android.common.event;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * Both overloads only log, v1 under category "umeng".
 */
public class EventLogger {
    public static void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject ext) {
        AppLog.b(context, "umeng", tag, label, value, extValue, ext);
    }

    public static void onEvent(String event, JSONObject params) {
        com.ss.android.common.c.a.a(event, params);
    }
}
