/*
 * Holds one t_bookshelf row. The constructor sets all four columns and only getters follow, so
 * Room builds instances through that constructor by matching parameter names to fields, and
 * nothing outside can change a row once made.
 */
package com.bytedance.read.local.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A row of t_bookshelf: one book on the user's shelf and how it got there.
 */
@Entity(tableName = "t_bookshelf")
public class Bookshelf {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "book_id")
    private final String bookId;

    @ColumnInfo(name = "add_type")
    private int addType;

    @ColumnInfo(name = "update_time")
    private long updateTime;

    @ColumnInfo(name = "create_time")
    private long createTime;

    /**
     * No time is filled in here, unlike the other entities; the caller passes both timestamps.
     */
    public Bookshelf(@NonNull String bookId, int addType, long updateTime, long createTime) {
        this.bookId = bookId;
        this.addType = addType;
        this.updateTime = updateTime;
        this.createTime = createTime;
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public int getAddType() {
        return addType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }
}
