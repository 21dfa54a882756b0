/*
 * Gson-mapped record of one book from a bookshelf response, with JSON keys given by the
 * SerializedName annotations; all fields are public and have no defaults beyond Java's.
 */
package com.bytedance.read.pages.bookshelf.api.dto;

import com.google.gson.annotations.SerializedName;

public final class BookshelfBookDto {
    @SerializedName(value = "book_id")
    public String bookId;
    @SerializedName(value = "book_name")
    public String bookName;
    @SerializedName(value = "author")
    public String author;
    @SerializedName(value = "thumb_url")
    public String thumbUrl;
    @SerializedName(value = "update_status")
    public String updateStatus;
    @SerializedName(value = "creation_status")
    public String creationStatus;
    @SerializedName(value = "serial_count")
    public String serialCount;
    @SerializedName(value = "genre_type")
    public int genreType;
    @SerializedName(value = "tts_status")
    public int ttsStatus;

    /**
     * True only when creation_status is exactly the string "0"; a missing value gives false rather
     * than an exception.
     */
    public boolean isCreationStatusZero() {
        return "0".equals(creationStatus);
    }
}
