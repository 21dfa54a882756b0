package com.bytedance.read.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The client-side request limit: at most maxRequestCount requests to one path in a window of
 * maxMecWindow seconds; about one in samplingCount requests over the limit is let through.
 */
public class AccessControlModel {

    @SerializedName("should_open")
    public boolean shouldOpen;

    @SerializedName("max_mec_window")
    public long maxMecWindow;

    @SerializedName("max_request_count")
    public int maxRequestCount;

    @SerializedName("sampling_count")
    public int samplingCount;

    @SerializedName("white_path")
    public List<String> whitePath;
}
