package com.bytedance.read.msg.model;

import com.google.gson.annotations.SerializedName;

/**
 * The message sync request: the id of the newest message the app already holds.
 */
public class SyncDataReq {

    @SerializedName("LastMsgID")
    public long lastMsgId;

    public SyncDataReq(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }
}
