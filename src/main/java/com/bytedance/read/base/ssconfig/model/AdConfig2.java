package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

/** Whether reader ads are shown at all; a config without the key counts as available. */
public class AdConfig2 {

    @SerializedName("available")
    private boolean available = true;

    public boolean isAvailable() {
        return available;
    }
}
