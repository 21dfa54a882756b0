package com.bytedance.read.api.bookapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The directory of a book: every chapter id in reading order and the book itself.
 */
public class BookDetailResponse {
    @SerializedName("item_list")
    public List<String> chapterIds;
    @SerializedName("book_info")
    public BookInfo bookInfo;
}
