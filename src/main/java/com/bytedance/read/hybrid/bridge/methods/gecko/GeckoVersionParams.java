/*
 * Gson parameter object naming the channel whose version is asked for.
 */
package com.bytedance.read.hybrid.bridge.methods.gecko;

import com.google.gson.annotations.SerializedName;

public class GeckoVersionParams {
    @SerializedName("channel")
    public String channel;
}
