package com.bytedance.read.reader.api.model;

import com.bytedance.read.http.model.BookInfoResp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the directory list: every chapter id of a book in reading order, plus the book's info.
 */
public class CatalogIdList {

    @SerializedName("item_list")
    public List<String> ids;

    // Named bookId by its caller, it carries the whole book info that saveBookInfo stores.
    @SerializedName("book_info")
    public BookInfoResp bookId;
}
