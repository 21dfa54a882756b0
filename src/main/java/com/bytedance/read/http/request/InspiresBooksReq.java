package com.bytedance.read.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the read-end books of a book.
 */
public class InspiresBooksReq {

    @SerializedName("book_id")
    public final long bookId;

    /** Seconds of free reading that the read-end books are asked for (the book-end config's). */
    @SerializedName("book_free_time")
    public final long bookFreeTime;

    /** The chapter whose end was reached. */
    @SerializedName("item_id")
    public final long chapterId;

    public InspiresBooksReq(long bookId, long bookFreeTime, long chapterId) {
        this.bookId = bookId;
        this.bookFreeTime = bookFreeTime;
        this.chapterId = chapterId;
    }
}
