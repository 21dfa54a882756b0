/*
 * Holds one reading-history row of t_book_record. The seven stored columns are final and come only
 * from the constructor, which Room fills by matching parameter names to fields. chapterTitle,
 * progress and version are @Ignore fields that Room neither reads nor writes, so every loaded
 * record starts with null and 0 in them. Only version has a setter, so chapterTitle and progress
 * keep those defaults in this class.
 */
package com.bytedance.read.local.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A row of t_book_record: one book in the reading history, newest update_time first.
 */
@Entity(tableName = "t_book_record")
public class ReadRecord {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    private final String bookId;

    @ColumnInfo(name = "cover_url")
    private final String coverUrl;

    @ColumnInfo(name = "book_name")
    private final String bookName;

    @ColumnInfo(name = "author_name")
    private final String authorName;

    @ColumnInfo(name = "update_time")
    private final long updateTime;

    // Also read as bookType.
    @ColumnInfo(name = "genre_type")
    private final int genreType;

    @ColumnInfo(name = "tts_status")
    private final int ttsStatus;

    // The table has no columns for these; they live only in memory.
    @Ignore
    private String chapterTitle;
    @Ignore
    private int progress;
    @Ignore
    private int version;

    public ReadRecord(@NonNull String bookId, String coverUrl, String bookName, String authorName,
                      long updateTime, int genreType, int ttsStatus) {
        this.bookId = bookId;
        this.coverUrl = coverUrl;
        this.bookName = bookName;
        this.authorName = authorName;
        this.updateTime = updateTime;
        this.genreType = genreType;
        this.ttsStatus = ttsStatus;
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    // Records are merged by book id, the table's key.
    public String getKey() {
        return bookId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * update_time is the only time column, and it orders the history.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public int getGenreType() {
        return genreType;
    }

    public int getBookType() {
        return genreType;
    }

    public int getTtsStatus() {
        return ttsStatus;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getProgress() {
        return progress;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Changes memory only; saving the record does not keep the version.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out the cover url and the in-memory fields.
        return "ReadRecord{bookId=" + bookId + ", bookName=" + bookName + ", author=" + authorName
                + ", updateTime=" + updateTime + ", genreType=" + genreType
                + ", ttsStatus=" + ttsStatus + "}";
    }
}
