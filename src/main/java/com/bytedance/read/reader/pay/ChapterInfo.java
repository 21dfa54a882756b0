/*
 * Plain data holder for one chapter's paid content, mapped to JSON by Gson through the serialized
 * names. The book and chapter ids are fixed at construction, and the other fields are set
 * afterwards.
 */
package com.bytedance.read.reader.pay;

import com.google.gson.annotations.SerializedName;

public class ChapterInfo {
    @SerializedName("book_id")
    public final String bookId;
    @SerializedName("chapter_id")
    public final String chapterId;
    @SerializedName("key_version")
    public long keyVersion;
    @SerializedName("name")
    public String chapterName;
    @SerializedName("book_name")
    public String bookName;
    @SerializedName("content")
    public String content;

    public ChapterInfo(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
