// Stand-in for the article monitor utils: records go to the monitor log.
package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorReporter;

import org.json.JSONObject;

public class MonitorUtils {
    public static void monitorEvent(String name, JSONObject category, JSONObject metric) {
        MonitorReporter.monitorEvent(name, category, metric, null);
    }

    public static void monitorDuration(String name, JSONObject duration, JSONObject extra) {
        MonitorReporter.monitorEvent(name, null, duration, extra);
    }
}
