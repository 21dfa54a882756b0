// Stand-in for the monitor SDK's reporter under its short name e: events and durations to the log.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public class e extends MonitorReporter {
    public static void a(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        monitorEvent(name, category, metric, extra);
    }

    public static void a(String name, long durationMs) {
        Log.i("Monitor", "duration " + name + " " + durationMs + "ms");
    }

    public static void a(String name, long durationMs, String key) {
        Log.i("Monitor", "duration " + name + " " + key + " " + durationMs + "ms");
    }
}
