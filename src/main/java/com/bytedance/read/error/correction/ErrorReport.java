package com.bytedance.read.error.correction;

import com.google.gson.annotations.SerializedName;

/**
 * A reader's report of an error in a chapter: the book, the chapter, the error type and the text.
 */
public class ErrorReport {

    @SerializedName("book_id")
    public long bookId;

    @SerializedName("item_id")
    public long itemId;

    @SerializedName("error_type")
    public int errorType;

    @SerializedName("description")
    public String description;

    public ErrorReport(long bookId, long itemId, int errorType, String description) {
        this.bookId = bookId;
        this.itemId = itemId;
        this.errorType = errorType;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorReport{bookId=" + bookId + ", itemId=" + itemId + ", errorType=" + errorType
                + ", description=" + description + '}';
    }
}
