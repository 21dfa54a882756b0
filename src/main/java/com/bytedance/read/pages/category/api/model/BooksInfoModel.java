/*
 * Gson-mapped body of the category book-list response: the page of books, the paging fields, and
 * the filter rule that lists the options for each filter. BookInfo is also the element type of the
 * top-book lists in CategoriesResp and CategoriesModel. BookViewHolder and CategoryViewHolder
 * render its fields.
 */
package com.bytedance.read.pages.category.api.model;

import com.bytedance.hybrid.bridge.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BooksInfoModel {
    @SerializedName("rule")
    public FilterRule rule;

    @SerializedName("start_index")
    public int startIndex;

    /**
     * Kept as the raw string from the JSON; it is not parsed to a boolean here.
     */
    @SerializedName("has_more")
    public String hasMore;

    @SerializedName("data")
    public List<BookInfo> books;

    /**
     * One book as delivered by the server. Most fields stay strings even when they hold counts,
     * such as wordNumber.
     */
    public static class BookInfo implements Serializable {
        @SerializedName("book_id")
        public String bookId;

        @SerializedName("book_name")
        public String bookName;

        @SerializedName("thumb_url")
        public String thumbUrl;

        @SerializedName("abstract")
        public String abstractX;

        @SerializedName("creation_status")
        public String creationStatus;

        @SerializedName("category")
        public String category;

        @SerializedName("word_number")
        public String wordNumber;

        @SerializedName("author")
        public String author;

        @SerializedName("tags")
        public String tags;

        @SerializedName("tts_status")
        public int ttsStatus;
        @SerializedName("update_status")
        public String updateStatus;
        /**
         * BookViewHolder passes this value to SpeechUtils.isActiveState to decide whether the row
         * gets the audio play controls.
         */
        @SerializedName("genre_type")
        public int genreType;
    }

    /**
     * Option lists for each filter dimension. Every entry pairs a display name with the value that
     * goes back as a query parameter.
     */
    public static class FilterRule implements Serializable {

        @SerializedName("sort_by")
        public List<FilterOption> sortBy;

        @SerializedName("book_status")
        public List<FilterOption> bookStatus;

        @SerializedName("third_category")
        public List<FilterOption> thirdCategory;

        @SerializedName("tag")
        public List<FilterOption> tag;

        public static class FilterOption implements Serializable {
            @SerializedName("name")
            public String name;

            @SerializedName("value")
            public String value;

            /**
             * Two options are equal only when both name and value match as strings. Any object
             * that is not a FilterOption, null included, is unequal.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj instanceof FilterOption) {
                    FilterOption fOption = (FilterOption) obj;
                    return fOption.name.equals(this.name) && fOption.value.equals(this.value);
                }
                return false;
            }
        }
    }

    @Override
    public String toString() {
        // Renders the whole model, nested books and rule included, as JSON through JsonUtils.
        return JsonUtils.toJson(this);
    }
}
