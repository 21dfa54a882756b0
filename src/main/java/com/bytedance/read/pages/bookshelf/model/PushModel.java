package com.bytedance.read.pages.bookshelf.model;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.pages.bookshelf.api.dto.PushInfoResponse;

/**
 * What the push panel shows: a recommended book, an operation message, or neither.
 */
public class PushModel {
    private final BookInfo bookInfo;
    private final PushInfoResponse.PushItem pushItem;

    public PushModel(BookInfo bookInfo, PushInfoResponse.PushItem pushItem) {
        this.bookInfo = bookInfo;
        this.pushItem = pushItem;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public PushInfoResponse.PushItem getPushItem() {
        return pushItem;
    }
}
