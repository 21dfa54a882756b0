package com.bytedance.read.hybrid.bridge.methods.request;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * What a page's "request" gets back: the status, the headers and the body as text.
 */
public class HttpResponse {
    @SerializedName("status_code")
    public int statusCode;
    @SerializedName("headers")
    public Map<String, String> headers;
    @SerializedName("body")
    public String body;
}
