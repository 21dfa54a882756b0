/*
 * Gson model of a search response: the echoed keyword, a more-results value and the list of books,
 * each field bound to its JSON key.
 */
package com.bytedance.read.pages.bookmall.search.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    @SerializedName("search_key")
    public String keyword;
    /**
     * The JSON key is has_more, and it is read as an int.
     */
    @SerializedName("has_more")
    public int nextPage;
    @SerializedName("search_result")
    public List<BookItem> books;

    /**
     * One result entry; some JSON keys, such as "abstract", map to fields with different names.
     */
    public static class BookItem{
        @SerializedName("book_id")
        public String bookId;
        @SerializedName("book_name")
        public String bookName;
        @SerializedName("author")
        public String author;
        @SerializedName("abstract")
        public String description;
        @SerializedName("category")
        public String category;
        @SerializedName("genre_type")
        public int genreType;
        @SerializedName("thumb_url")
        public String thumbUrl;
        @SerializedName("tts_status")
        public int ttsStatus;
    }
}
