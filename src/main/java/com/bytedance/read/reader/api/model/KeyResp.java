/*
 * Gson model of the register-key reply: Base64 key text and its keyver.
 */
package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

public class KeyResp {
    @SerializedName("key")
    public String key;

    @SerializedName("keyver")
    public long keyVersion;
}
