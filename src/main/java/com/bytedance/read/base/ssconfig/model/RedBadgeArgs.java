/*
 * Gson model for red badge arguments, which toJsonString can also write back out as JSON.
 */
package com.bytedance.read.base.ssconfig.model;

import com.bytedance.read.base.AppLogger.Logger;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class RedBadgeArgs {

    @SerializedName("max_show_times")
    public int maxShowTimes;

    @SerializedName("query_waiting_duration")
    public int queryWaitingDuration;

    @SerializedName("strategy")
    public String strategy;


    @Override
    public String toString() {
        return "RedBadgeArgsModel{" +
                "maxShowTimes=" + maxShowTimes +
                ", waitingDuration=" + queryWaitingDuration +
                ", strategy=" + strategy +
                '}';
    }

    /**
     * This writes the same three keys that the SerializedName annotations read, so the output
     * parses back into this class. A null strategy is left out, because org.json's put with null
     * removes the key. On an exception the message is logged and an empty string is returned.
     */
    public String toJsonString() {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("max_show_times", maxShowTimes);
            jsonObject.put("query_waiting_duration", queryWaitingDuration);
            jsonObject.put("strategy", strategy);
            result = jsonObject.toString();
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return result;
    }

}
