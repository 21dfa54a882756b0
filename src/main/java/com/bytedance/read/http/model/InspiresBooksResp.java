package com.bytedance.read.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The read-end books and the seconds left of the free reading they grant.
 */
public class InspiresBooksResp {

    @SerializedName("book_list")
    public List<BookInfoResp> bookList;

    @SerializedName("left_time")
    public long leftTime;

    @Override
    public String toString() {
        return "InspiresBooksResp{bookList=" + bookList + ", leftTime=" + leftTime + '}';
    }
}
