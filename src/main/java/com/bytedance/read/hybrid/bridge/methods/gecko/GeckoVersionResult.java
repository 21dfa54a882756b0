/*
 * Gson result object carrying the integer version under the JSON key "version".
 */
package com.bytedance.read.hybrid.bridge.methods.gecko;

import com.google.gson.annotations.SerializedName;

public class GeckoVersionResult {
    @SerializedName("version")
    public int version;
}
