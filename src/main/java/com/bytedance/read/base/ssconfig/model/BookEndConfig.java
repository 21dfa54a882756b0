/*
 * Gson model returned by ReaderConfigs.getBookEndConfig; both public ints stay 0 when their key is
 * absent.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class BookEndConfig {

    @SerializedName("has_inspires_books")
    public int hasInspiresBooks;

    @SerializedName("book_free_time")
    public int bookFreeTime;

    @Override
    public String toString() {
        return "BookEndConfigModel{" +
                "hasInspiresBooks=" + hasInspiresBooks +
                ", bookFreeTime=" + bookFreeTime +
                '}';
    }
}
