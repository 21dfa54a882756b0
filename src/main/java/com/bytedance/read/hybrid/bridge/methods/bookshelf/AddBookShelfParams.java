/*
 * Bridge parameters parsed from JSON; the only field, "book_id", is read as text.
 */
package com.bytedance.read.hybrid.bridge.methods.bookshelf;

import com.google.gson.annotations.SerializedName;

public class AddBookShelfParams {
    @SerializedName("book_id")
    public String bookId;
}
