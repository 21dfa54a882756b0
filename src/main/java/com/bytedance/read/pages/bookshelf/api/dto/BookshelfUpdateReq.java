package com.bytedance.read.pages.bookshelf.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the bookshelf add and delete requests.
 */
public class BookshelfUpdateReq {
    @SerializedName("book_ids")
    public final List<String> bookIds;

    public BookshelfUpdateReq(List<String> bookIds) {
        this.bookIds = bookIds;
    }
}
