/*
 * Gson result object holding the playback flag sent to the page under the JSON key "state".
 */
package com.bytedance.read.hybrid.bridge.methods.audiostate;

import com.google.gson.annotations.SerializedName;

public class CheckAudioStateResult {

    /**
     * 0: not play
     * 1: play
     */
    @SerializedName("state")
    public int state;

    public CheckAudioStateResult(int state) {
        this.state = state;
    }
}
