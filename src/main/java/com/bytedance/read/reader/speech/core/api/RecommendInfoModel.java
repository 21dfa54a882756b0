/*
 * Read-only Gson model of one recommended book, with its tags kept as one comma-separated string
 * that getTagList splits on demand.
 */
package com.bytedance.read.reader.speech.core.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendInfoModel {
    @SerializedName(value = "book_id")
    private String bookId;

    @SerializedName(value = "book_name")
    private String bookName;

    @SerializedName(value = "genre_type")
    private String genreType;

    @SerializedName(value = "tags")
    private String tags;

    @SerializedName(value = "thumb_url")
    private String thumbUrl;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getGenreType() {
        return genreType;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Splits tags on commas, so "a,b," gives [a, b] because split drops trailing empty parts. Null
     * tags throw inside the try and yield an empty ArrayList. The split result is a fixed-size
     * list, unlike the fallback.
     */
    public List<String> getTagList() {
        try {
            String[] array = getTags().split(",");
            return Arrays.asList(array);
        } catch (Exception e) {
//            ignore
        }
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "RecommendInfoModel{bookId='" + bookId + "', bookName='" + bookName + "'}";
    }
}
