/*
 * Gson target for the dialog's title, content and button texts; an empty or absent one leaves that
 * part unset.
 */
package com.bytedance.read.hybrid.bridge.methods.dialog;

import com.google.gson.annotations.SerializedName;

public class DialogParams {
    @SerializedName("title")
    public String dialogTitle;

    @SerializedName("content")
    public String dialogContent;

    @SerializedName("okText")
    public String okText;

    @SerializedName("cancelText")
    public String cancelText;
}
