package com.bytedance.read.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the read-end books of a book.
 */
public class InspiresBooksReq {

    @SerializedName("book_id")
    public final long bookId;

    @SerializedName("min_books")
    public final long minBooks;

    @SerializedName("min_score")
    public final long minScore;

    public InspiresBooksReq(long bookId, long minBooks, long minScore) {
        this.bookId = bookId;
        this.minBooks = minBooks;
        this.minScore = minScore;
    }
}
