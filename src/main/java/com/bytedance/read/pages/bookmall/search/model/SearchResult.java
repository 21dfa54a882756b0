/*
 * Holds one page of search results: the keyword returned with the page and its converted books.
 * BookItem carries Gson SerializedName keys, so JSON fields such as abstract and thumb_url map to
 * description and thumbUrl.
 */
package com.bytedance.read.pages.bookmall.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {
    public final String keyword;
    public final List<BookItem> books;

    public SearchResult(String keyword, List<BookItem> bookItems) {
        this.keyword = keyword;
        this.books = bookItems;
    }

    public static class BookItem {
        @SerializedName("author")
        public final String author;
        @SerializedName("book_id")
        public final String bookId;
        @SerializedName("book_name")
        public final String bookName;
        @SerializedName("category")
        public final String category;
        @SerializedName("abstract")
        public final String description;
        @SerializedName("thumb_url")
        public final String thumbUrl;
        /**
         * genreType, ttsStatus and reported are not final, so they can change after construction,
         * unlike the text fields above.
         */
        @SerializedName("genre_type")
        public int genreType;
        @SerializedName("tts_status")
        public int ttsStatus;
        @SerializedName("reported")
        public boolean reported;

        public BookItem(String author, String bookId, String bookName, String category,
                        String description, String thumbUrl, int genreType, int ttsStatus) {
            this.author = author;
            this.bookId = bookId;
            this.bookName = bookName;
            this.category = category;
            this.description = description;
            this.thumbUrl = thumbUrl;
            this.genreType = genreType;
            this.ttsStatus = ttsStatus;
            // reported is not a constructor argument; every item built through this constructor
            // starts unreported.
            reported = false;
        }
    }
}
