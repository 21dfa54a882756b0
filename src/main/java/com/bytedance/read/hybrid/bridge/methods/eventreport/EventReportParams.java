/*
 * Gson target for an event report: the event name and a JSONObject of arguments.
 */
package com.bytedance.read.hybrid.bridge.methods.eventreport;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class EventReportParams {

    @SerializedName("event")
    String eventName;

    @SerializedName("args")
    JSONObject args;
}
