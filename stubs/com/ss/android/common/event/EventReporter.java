// Stand-in for the SDK's EventReporter: v3 events go to AppLog.
package com.ss.android.common.event;

import org.json.JSONObject;

public class EventReporter {
    public static void onEvent(String event, JSONObject params) {
        com.ss.android.common.c.a.a(event, params);
    }
}
