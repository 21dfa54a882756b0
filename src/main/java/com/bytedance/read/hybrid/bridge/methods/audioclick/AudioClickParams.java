/*
 * Gson parameter object holding the book id from the JSON key "bookId".
 */
package com.bytedance.read.hybrid.bridge.methods.audioclick;

import com.google.gson.annotations.SerializedName;

public class AudioClickParams {
    @SerializedName("bookId")
    public String bookId;
}
