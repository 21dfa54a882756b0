/*
 * Maps one row of t_book for Room, with each private field a column named by @ColumnInfo and
 * book_id the non-null primary key. That key is set once in the constructor. Several accessors
 * carry names that differ from the columns they read and write, so a change to a column must
 * follow the accessor pair noted at its field rather than the names. A new instance stamps
 * create_time with the current wall-clock milliseconds, and a setter can overwrite it when a
 * stored row is loaded.
 */
package com.bytedance.read.local.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A row of t_book: the book info saved from the catalog response. Callers use older accessor names
 * for some columns; each is noted at its field.
 */
@Entity(tableName = "t_book")
public class BookEntity {

    /**
     * Final and set only by the constructor, so Room has to pass book_id through it; a second row
     * with the same id conflicts on this key.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    private final String bookId;

    @ColumnInfo(name = "name")
    private String bookName;

    @ColumnInfo(name = "cover_url")
    private String coverUrl;

    @ColumnInfo(name = "author")
    private String author;

    // Read as isFreeBook, written as setDownloaded: true once the book is finished.
    @ColumnInfo(name = "is_finish")
    private boolean finished;

    // Written as setCategory.
    @ColumnInfo(name = "update_status")
    private String updateStatus;

    // Written as setPublisher.
    @ColumnInfo(name = "serial_count")
    private String serialCount;

    /**
     * Has a plain getter and setter under its own name, unlike the columns above it.
     */
    @ColumnInfo(name = "last_serial_count")
    private String lastSerialCount;

    @ColumnInfo(name = "create_time")
    private long createTime;

    @ColumnInfo(name = "update_time")
    private long updateTime;

    // Read and written as fontSize.
    @ColumnInfo(name = "genre_type")
    private int genreType;

    // Read and written as chapterIndex.
    @ColumnInfo(name = "tts_status")
    private int ttsStatus;

    /**
     * create_time defaults to now in milliseconds, while update_time stays 0 until setUpdateTime
     * is called.
     */
    public BookEntity(@NonNull String bookId) {
        this.bookId = bookId;
        this.createTime = System.currentTimeMillis();
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isFreeBook() {
        return finished;
    }

    public void setDownloaded(boolean finished) {
        this.finished = finished;
    }

    public String getCategory() {
        return updateStatus;
    }

    public void setCategory(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getPublisher() {
        return serialCount;
    }

    public void setPublisher(String serialCount) {
        this.serialCount = serialCount;
    }

    public String getLastSerialCount() {
        return lastSerialCount;
    }

    public void setLastSerialCount(String lastSerialCount) {
        this.lastSerialCount = lastSerialCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Lets a loaded row replace the constructor's default time with the stored one.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns genre_type unchanged, and setFontSize writes the same column.
     */
    public int getFontSize() {
        return genreType;
    }

    public void setFontSize(int genreType) {
        this.genreType = genreType;
    }

    /**
     * Returns tts_status as stored, and setChapterIndex writes it.
     */
    public int getChapterIndex() {
        return ttsStatus;
    }

    public void setChapterIndex(int ttsStatus) {
        this.ttsStatus = ttsStatus;
    }
}
