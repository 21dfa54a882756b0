/*
 * Chapter content model that also reads a top-level numeric code.
 */
package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

public class ChapterContentResp extends ChapterContent{

    @SerializedName("code")
    public long code;
}
