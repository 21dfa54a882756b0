/*
 * Input of the bookshelf query bridge call; Gson fills bookId from the "bookId" JSON key.
 */
package com.bytedance.read.hybrid.bridge.methods.book;

import com.google.gson.annotations.SerializedName;

/**
 * 类的描述：bridge的入参
 *
 */
public class BookInfoParams {

    @SerializedName(value = "bookId")
    public String bookId;
}
