/*
 * Gson target holding the toast text under the JSON key msg.
 */
package com.bytedance.read.hybrid.bridge.methods.toast;

import com.google.gson.annotations.SerializedName;

public class ToastParams {
    @SerializedName("msg")
    public String message;
}
