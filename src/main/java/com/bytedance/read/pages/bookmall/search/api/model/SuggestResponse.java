package com.bytedance.read.pages.bookmall.search.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Suggestions for the typed text; keyword echoes the query they belong to.
 */
public class SuggestResponse {
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("words")
    public List<String> words;
}
