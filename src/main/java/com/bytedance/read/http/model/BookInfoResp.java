/*
 * Holds one book's details as Gson reads them from a book-info response, with each field mapped
 * from its snake_case JSON key by @SerializedName and exposed read-only through getters. It also
 * acts as an impression item through the AbsBookImpressionItem overrides, which supply the book
 * id, the recommend info and a group id with a "0" fallback. Only two values are derived rather
 * than returned as stored: isFinished compares creation_status against a constant, and
 * getImpressionId substitutes "0" for a missing group id.
 */
package com.bytedance.read.http.model;

import android.text.TextUtils;

import com.bytedance.read.base.impression.book.AbsBookImpressionItem;
import com.google.gson.annotations.SerializedName;

/**
 * 书本信息接口数据类
 */
public final class BookInfoResp extends AbsBookImpressionItem {
    /**
     * isFinished compares this against creation_status by exact string equality, with no trimming
     * or number parsing.
     */
    public static final String IS_FINISHED = "0";
    /**
     * abstract is a Java keyword, so the JSON key abstract is mapped onto a field with a different
     * name.
     */
    @SerializedName(value = "abstract")
    private String abstractX;
    @SerializedName(value = "author")
    private String author;
    @SerializedName(value = "book_id")
    private String bookId;
    @SerializedName(value = "book_name")
    private String bookName;
    @SerializedName(value = "category")
    private String category;
    @SerializedName(value = "complete_category")
    private String completeCategory;
    @SerializedName(value = "copyright_info")
    private String copyrightInfo;
    @SerializedName(value = "creation_status")
    private String creationStatus;
    @SerializedName(value = "custom_total_price")
    private String customTotalPrice;
    @SerializedName(value = "discount_custom_total_price")
    private String discountCustomTotalPrice;
    @SerializedName(value = "first_chapter_group_id")
    private String firstChapterGroupId;
    @SerializedName(value = "first_chapter_item_id")
    private String firstChapterItemId;
    @SerializedName(value = "first_chapter_title")
    private String firstChapterTitle;
    @SerializedName(value = "free_status")
    private String freeStatus;
    @SerializedName(value = "genre")
    private String genre;
    /**
     * genre_type and tts_status are the only int fields, so they stay 0 when their keys are
     * absent, while every String field here stays null.
     */
    @SerializedName(value = "genre_type")
    private int genreType;
    @SerializedName(value = "in_bookshelf")
    private String inBookshelf;
    @SerializedName(value = "last_chapter_group_id")
    private String lastChapterGroupId;
    @SerializedName(value = "last_chapter_item_id")
    private String lastChapterItemId;
    @SerializedName(value = "last_chapter_title")
    private String lastChapterTitle;
    /**
     * Counts and prices such as read_count, word_number and the price fields are kept as raw
     * strings; this class never parses or formats them.
     */
    @SerializedName(value = "read_count")
    private String readCount;
    /**
     * No getter exposes this field; only getImpressionId reads it.
     */
    @SerializedName(value = "recommend_group_id")
    private String recommendGroupId;
    @SerializedName(value = "recommend_info")
    private String recommendInfo;
    @SerializedName(value = "sale_status")
    private String saleStatus;
    @SerializedName(value = "serial_count")
    private String serialCount;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "sub_abstract")
    private String subAbstract;
    @SerializedName(value = "tags")
    private String tags;
    @SerializedName(value = "thumb_url")
    private String thumbUrl;
    @SerializedName(value = "total_price")
    private String totalPrice;
    @SerializedName(value = "tts_status")
    private int ttsStatus;
    @SerializedName(value = "update_status")
    private String updateStatus;
    @SerializedName(value = "word_number")
    private String wordNumber;

    /**
     * Returns true only when creationStatus equals IS_FINISHED; calling equals on the constant
     * means a null creationStatus yields false instead of throwing.
     */
    public boolean isFinished() {
        return IS_FINISHED.equals(creationStatus);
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

    public String getCategory() {
        return category;
    }

    public String getCompleteCategory() {
        return completeCategory;
    }

    public String getCopyrightInfo() {
        return copyrightInfo;
    }

    public String getCreationStatus() {
        return creationStatus;
    }

    public String getCustomTotalPrice() {
        return customTotalPrice;
    }

    public String getDiscountCustomTotalPrice() {
        return discountCustomTotalPrice;
    }

    public String getFirstChapterGroupId() {
        return firstChapterGroupId;
    }

    public String getFirstChapterItemId() {
        return firstChapterItemId;
    }

    public String getFirstChapterTitle() {
        return firstChapterTitle;
    }

    public String getFreeStatus() {
        return freeStatus;
    }

    public String getGenre() {
        return genre;
    }

    public String getInBookshelf() {
        return inBookshelf;
    }

    public String getLastChapterGroupId() {
        return lastChapterGroupId;
    }

    public String getLastChapterItemId() {
        return lastChapterItemId;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getSerialCount() {
        return serialCount;
    }

    public String getSource() {
        return source;
    }

    public String getSubAbstract() {
        return subAbstract;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getWordNumber() {
        return wordNumber;
    }

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public int getGenreType() {
        return genreType;
    }

    public int getTtsStatus() {
        return ttsStatus;
    }

    @Override
    public String getImpressionId() {
        // A null or empty recommendGroupId yields "0", so the id returned is never null or empty;
        // for example null becomes "0", while "123" is returned as is.
        return TextUtils.isEmpty(recommendGroupId) ? "0" : recommendGroupId;
    }

    /**
     * Returns the same bookId as getBookId, so the impression data and the book data refer to the
     * same book.
     */
    @Override
    public String getImpressionBookId() {
        return bookId;
    }

    @Override
    public String getImpressionRecommendInfo() {
        // Returns the same value as getRecommendInfo.
        return recommendInfo;
    }

    /**
     * A static accessor that returns the constant itself, not this book's status; per-book checks
     * go through isFinished.
     */
    public static String getIsFinished() {
        return IS_FINISHED;
    }
}
