/*
 * Gson parameter object carrying the "bookId" JSON value to check.
 */
package com.bytedance.read.hybrid.bridge.methods.audiostate;

import com.google.gson.annotations.SerializedName;

public class CheckAudioStateParams {
    @SerializedName("bookId")
    public String bookId;
}
