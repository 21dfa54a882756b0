package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One catalog entry as the directory details return it.
 */
public class CatalogDetail implements Serializable {

    @SerializedName("title")
    public String title;

    // Shown when title is empty.
    @SerializedName("first_pass_title")
    public String fallbackTitle;

    @SerializedName("book_id")
    public String bookId;

    @SerializedName("item_id")
    public String chapterId;

    @SerializedName("tts_info")
    public TtsInfo ttsInfo;
}
