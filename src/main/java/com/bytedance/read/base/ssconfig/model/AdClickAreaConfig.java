package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

/** Whether the whole ad area in the reader takes clicks. */
public class AdClickAreaConfig {

    @SerializedName("enable")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
