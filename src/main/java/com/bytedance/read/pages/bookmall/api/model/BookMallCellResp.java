/*
 * Gson maps the JSON of one book mall cell onto these public fields by their @SerializedName keys.
 * The nested classes do the same for a book, a titled group of books and the cell's extra block.
 * Missing keys leave Java defaults: null for objects, 0 and false for primitives. toCellModel in
 * BookMallRequester relies on these when it skips a zero update_time and null lists.
 */
package com.bytedance.read.pages.bookmall.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One book mall cell as the server sends it; BookMallRequester turns it into a BookMallCellModel.
 */
public class BookMallCellResp {
    /**
     * Sent back as cell_id when the cell is changed.
     */
    @SerializedName("cell_id")
    public String cellId;
    /**
     * The view type of BookMallAdapter (100 banner ... 1000 mid grid).
     */
    @SerializedName("cell_type")
    public int cellType;
    @SerializedName("cell_name")
    public String cellName;
    @SerializedName("can_change")
    public boolean canChange;
    /**
     * Passed unchanged to the change endpoint as request_extra.
     */
    @SerializedName("request_extra")
    public String requestExtra;
    /**
     * Seconds since the epoch.
     */
    @SerializedName("update_time")
    public long updateTime;
    /**
     * Null when absent, in which case toItems yields an empty list.
     */
    @SerializedName("books")
    public List<ItemResp> books;
    @SerializedName("collections")
    public List<CollectionResp> collections;
    @SerializedName("extra")
    public ExtraResp extra;

    /**
     * One book; toItems skips null entries in a list.
     */
    public static class ItemResp {
        @SerializedName("book_id")
        public String bookId;
        @SerializedName("book_name")
        public String bookName;
        @SerializedName("author")
        public String author;
        /**
         * The JSON key abstract is a Java keyword, so the field takes another name.
         */
        @SerializedName("abstract")
        public String describe;
        @SerializedName("thumb_url")
        public String thumbUrl;
        @SerializedName("genre_type")
        public int genreType;
        @SerializedName("tts_status")
        public int ttsStatus;
        @SerializedName("tags")
        public List<String> tags;
        @SerializedName("tag_name")
        public String tagName;
        @SerializedName("title")
        public String title;
        @SerializedName("jump_url")
        public String jumpUrl;
        @SerializedName("picture_url")
        public String pictureUrl;
        @SerializedName("recommend_info")
        public String recommendInfo;
        @SerializedName("recommend_group_id")
        public String recommendGroupId;
    }

    /**
     * A titled group of books; BookMallRequester turns each one into an ItemCollection.
     */
    public static class CollectionResp {
        @SerializedName("title")
        public String title;
        @SerializedName("books")
        public List<ItemResp> books;
    }

    /**
     * Read only when present, with its five fields copied into the cell's ExtraInfoModel.
     */
    public static class ExtraResp {
        @SerializedName("main_text")
        public String mainText;
        @SerializedName("backup_text")
        public String backupText;
        @SerializedName("jump_url")
        public String jumpUrl;
        @SerializedName("picture")
        public String picture;
        @SerializedName("sub_title")
        public String subTitle;
    }
}
