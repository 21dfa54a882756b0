/*
 * Holds a page's request as parsed from JSON: the "url", the "method", and maps for headers, query
 * values ("params") and body values ("data").
 */
package com.bytedance.read.hybrid.bridge.methods.request;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NetworkRequestParams {
    @SerializedName("url")
    public String url;
    @SerializedName("method")
    public String method;
    @SerializedName("header")
    public Map<String, String> headers;
    @SerializedName("params")
    public Map<String, String> queryParams;
    @SerializedName("data")
    public Map<String, String> bodyParams;
}
