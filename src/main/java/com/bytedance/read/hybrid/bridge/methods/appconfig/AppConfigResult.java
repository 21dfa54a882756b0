/*
 * Gson result object carrying the API base address under the JSON key "host".
 */
package com.bytedance.read.hybrid.bridge.methods.appconfig;

import com.google.gson.annotations.SerializedName;

public class AppConfigResult {
    @SerializedName("host")
    public String host;
}
