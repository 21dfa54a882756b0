/*
 * Gson parameter object with the integer taken from the JSON key "index".
 */
package com.bytedance.read.hybrid.bridge.methods.audiopage;

import com.google.gson.annotations.SerializedName;

public class EnterAudioPageParams {
    @SerializedName("index")
    public int index;
}
