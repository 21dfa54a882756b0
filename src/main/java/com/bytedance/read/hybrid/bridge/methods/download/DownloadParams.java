/*
 * Gson parameter object holding the download address from the JSON key "url".
 */
package com.bytedance.read.hybrid.bridge.methods.download;

import com.google.gson.annotations.SerializedName;

public class DownloadParams {
    @SerializedName("url")
    public String url;
}
