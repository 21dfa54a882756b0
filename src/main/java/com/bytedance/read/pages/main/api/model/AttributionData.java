/*
 * Gson target of the attribution answer: a status plus a list of recommended books. Every book
 * field is kept as the raw string the server sent, including score and serial count.
 */
package com.bytedance.read.pages.main.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * status 0 with books to recommend, -1 when there is nothing to show.
 */
public class AttributionData {
    @SerializedName("status")
    public int status;
    @SerializedName("attributions")
    public List<BookInfo> attributions;

    public static class BookInfo {
        @SerializedName("abstract")
        public String bookAbstract;
        @SerializedName("author")
        public String author;
        @SerializedName("book_id")
        public String bookId;
        @SerializedName("book_name")
        public String bookName;
        @SerializedName("category")
        public String category;
        @SerializedName("creation_status")
        public String creationStatus;
        @SerializedName("genre")
        public String genre;
        @SerializedName("score")
        public String score;
        /**
         * Kept as a string, so any numeric use needs its own parsing.
         */
        @SerializedName("serial_count")
        public String serialCount;
        @SerializedName("thumb_url")
        public String thumbUrl;
    }
}
