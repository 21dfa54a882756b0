/*
 * Holds where reading stopped in one book as a t_book_progress row, with book_id as the primary
 * key. Every column is set through the single constructor, which Room also uses when loading.
 * chapterIndex and pageIndex are final, so a new position needs a new instance. Chapter id, title,
 * sync flag, update time and rate change through setters. Several getters return the same field
 * under two names.
 */
package com.bytedance.read.local.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A row of t_book_progress: where the user is in one book. Callers also name the chapter id
 * itemId, the chapter title title or progress label, the update time read timestamp and the sync
 * flag sync status.
 */
@Entity(tableName = "t_book_progress")
public class ReadProgress {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    private final String bookId;

    @ColumnInfo(name = "chapter_id")
    private String chapterId;

    /**
     * Final, with no setter: a move to another chapter means building a new object.
     */
    @ColumnInfo(name = "chapter_index")
    private final int chapterIndex;

    @ColumnInfo(name = "chapter_title")
    private String chapterTitle;

    /**
     * Final like chapterIndex; only the constructor sets it.
     */
    @ColumnInfo(name = "page_index")
    private final int pageIndex;

    // 1 once the server has the progress, 0 while it waits for upload.
    @ColumnInfo(name = "sync")
    private int sync;

    @ColumnInfo(name = "update_time")
    private long updateTime;

    /**
     * No range check happens here, so the stored value is whatever the caller passed.
     */
    @ColumnInfo(name = "progress_rate")
    private float progressRate;

    /**
     * Parameter names match the field names, which lets Room use this constructor when reading
     * rows.
     */
    public ReadProgress(@NonNull String bookId, String chapterId, int chapterIndex,
                        String chapterTitle, int pageIndex, int sync, long updateTime,
                        float progressRate) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.chapterTitle = chapterTitle;
        this.pageIndex = pageIndex;
        this.sync = sync;
        this.updateTime = updateTime;
        this.progressRate = progressRate;
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Returns the same field as getChapterId, and setItemId is the only setter for it.
     */
    public String getItemId() {
        return chapterId;
    }

    public void setItemId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    // The record list takes the chapter index as its chapter count.
    public int getChapterCount() {
        return chapterIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getProgressLabel() {
        return chapterTitle;
    }

    /**
     * Changes what both getChapterTitle and getProgressLabel return.
     */
    public void setTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getSync() {
        return sync;
    }

    public void setSyncStatus(int sync) {
        this.sync = sync;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Writes update_time, the column getUpdateTime reads.
     */
    public void setReadTimestamp(long updateTime) {
        this.updateTime = updateTime;
    }

    public float getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(float progressRate) {
        this.progressRate = progressRate;
    }

    @Override
    public String toString() {
        // Lists all eight stored columns.
        return "ReadProgress{bookId=" + bookId + ", chapterId=" + chapterId + ", chapterIndex="
                + chapterIndex + ", chapterTitle=" + chapterTitle + ", pageIndex=" + pageIndex
                + ", sync=" + sync + ", updateTime=" + updateTime + ", progressRate="
                + progressRate + "}";
    }
}
