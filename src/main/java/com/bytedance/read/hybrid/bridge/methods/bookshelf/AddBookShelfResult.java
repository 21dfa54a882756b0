/*
 * Result sent back to the page as JSON with a numeric "code" and a "message", both set by the
 * constructor.
 */
package com.bytedance.read.hybrid.bridge.methods.bookshelf;

import com.google.gson.annotations.SerializedName;

public class AddBookShelfResult {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public AddBookShelfResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
