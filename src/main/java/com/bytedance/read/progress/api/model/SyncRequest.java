package com.bytedance.read.progress.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the progress sync: the device and the user whose records are merged on the server.
 */
public class SyncRequest {

    @SerializedName("device_id")
    public final long deviceId;

    @SerializedName("user_id")
    public final long userId;

    public SyncRequest(long deviceId, long userId) {
        this.deviceId = deviceId;
        this.userId = userId;
    }
}
