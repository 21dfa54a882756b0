/*
 * Request body for ICryptApi.registerKey; keyver is fixed at 1 and content carries the caller's
 * encoded payload.
 */
package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

public class RegisterKeyReq {

    @SerializedName("keyver")
    private final long keyVersion;

    @SerializedName("content")
    private final String content;

    public RegisterKeyReq(String content) {
        keyVersion = 1;
        this.content = content;
    }

}
