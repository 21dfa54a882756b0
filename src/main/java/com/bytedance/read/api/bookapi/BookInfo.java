package com.bytedance.read.api.bookapi;

import com.google.gson.annotations.SerializedName;

/**
 * A book as the book detail, push and attribution endpoints send it. content is the HTML of the
 * first chapter.
 */
public class BookInfo {
    @SerializedName("book_id")
    public String bookId;
    @SerializedName("book_name")
    public String bookName;
    @SerializedName("author")
    public String author;
    @SerializedName("thumb_url")
    public String thumbUrl;
    /**
     * Comma separated.
     */
    @SerializedName("tags")
    public String tags;
    @SerializedName("word_number")
    public int wordNumber;
    @SerializedName("read_count")
    public String readCount;
    @SerializedName("abstract")
    public String abstraction;
    @SerializedName("first_chapter_title")
    public String firstChapterTitle;
    @SerializedName("first_chapter_item_id")
    public String firstChapterItemId;
    @SerializedName("second_chapter_item_id")
    public String secondChapterItemId;
    @SerializedName("content")
    public String content;
    @SerializedName("serial_count")
    public int serialCount;
    @SerializedName("copyright_info")
    public String copyrightInfo;
    /**
     * "0" means finished, as in BookInfoResp.
     */
    @SerializedName("creation_status")
    public String creationStatus;
    /**
     * "1" when the book is on the caller's bookshelf.
     */
    @SerializedName("in_bookshelf")
    public String inBookshelf;
    /**
     * 0 text, 1 audio book, 2 audio.
     */
    @SerializedName("genre_type")
    public int genreType;
    @SerializedName("tts_status")
    public String ttsStatus;
    @SerializedName("recommend_info")
    public String recommendInfo;

    public boolean isCreationStatusFinished() {
        return "0".equals(creationStatus);
    }

    public boolean isInBookshelf() {
        return "1".equals(inBookshelf);
    }
}
