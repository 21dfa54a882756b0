/*
 * Gson model of one chapter as returned by IBookReaderApi.getSingleChapter. It holds the content
 * text, its crypt_status and key_version read as longs, and the title. A nested novel_data block
 * maps item_id and origin_chapter_title to chapterId and chapterName.
 */
package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

public class ChapterContent {

    @SerializedName("content")
    public String content;

    @SerializedName("crypt_status")
    public long cryptStatus;

    @SerializedName("novel_data")
    public NovelData novelData;

    @SerializedName("key_version")
    public long keyVersion;

    @SerializedName("title")
    public String title;

    public static final class NovelData {

        @SerializedName("book_id")
        public String bookId;

        @SerializedName("book_name")
        public String bookName;

        @SerializedName("item_id")
        public String chapterId;

        @SerializedName("origin_chapter_title")
        public String chapterName;

    }

}
