/*
 * Holds one entry of the free-books list. Every value is fixed at construction except the shelf
 * flag. The id, impression id and recommend info are exposed to the AbsBookImpressionItem
 * impression handling through the three overrides at the end.
 */
package com.bytedance.read.pages.freeadvertising;

import com.bytedance.read.base.impression.book.AbsBookImpressionItem;

/**
 * A book of the read-end free-books list, as the list shows it.
 */
public class BookInfoModel extends AbsBookImpressionItem {

    private final String abstractX;
    private final String author;
    private final String bookId;
    private final String bookName;
    private final String thumbUrl;
    /**
     * Not final, since setInBookshelf can change it after the entry was built.
     */
    private String inBookshelf;
    private final String readCount;
    private final String impressionId;
    private final String recommendInfo;

    /**
     * Arguments come in field order, from abstractX first to recommendInfo last, and are all
     * stored as given with no checks.
     */
    public BookInfoModel(String abstractX, String author, String bookId, String bookName, String thumbUrl,
                         String inBookshelf, String readCount, String impressionId, String recommendInfo) {
        this.abstractX = abstractX;
        this.author = author;
        this.bookId = bookId;
        this.bookName = bookName;
        this.thumbUrl = thumbUrl;
        this.inBookshelf = inBookshelf;
        this.readCount = readCount;
        this.impressionId = impressionId;
        this.recommendInfo = recommendInfo;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getInBookshelf() {
        return inBookshelf;
    }

    public void setInBookshelf(String inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    public String getReadCount() {
        return readCount;
    }

    @Override
    public String getImpressionId() {
        return impressionId;
    }

    /**
     * Impressions are reported under the same id that getBookId returns.
     */
    @Override
    public String getImpressionBookId() {
        return bookId;
    }

    @Override
    public String getImpressionRecommendInfo() {
        return recommendInfo;
    }
}
