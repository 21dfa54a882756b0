package com.bytedance.read.progress.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 阅读进度记录
 **/
public class ProgressRecord {

    // 书籍 id
    @SerializedName(value = "book_id")
    public String bookId;
    // 章节 id
    @SerializedName(value = "item_id")
    public String itemId;
    // 书籍名称
    @SerializedName(value = "book_name")
    public String bookName;
    // 章节名称
    @SerializedName(value = "title")
    public String title;
    // 上报时间
    @SerializedName(value = "read_timestamp")
    public String readTimestamp;
    // 条目阅读进度
    @SerializedName(value = "progress_rate")
    public String progressRate;
}
