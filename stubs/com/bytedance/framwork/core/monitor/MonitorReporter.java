// Stand-in for the monitor SDK's reporter: each record is written to the log (tag "Monitor").
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public class MonitorReporter {
    public static void monitorEvent(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("Monitor", "event " + name + " category=" + category + " metric=" + metric + " extra=" + extra);
    }

    public static void report(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        monitorEvent(name, category, metric, extra);
    }

    public static void monitorStatus(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("Monitor", "status " + name + " category=" + category + " metric=" + metric + " extra=" + extra);
    }

    public static void monitorStatusRate(String name, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("Monitor", "status_rate " + name + " category=" + category + " metric=" + metric + " extra=" + extra);
    }
}
