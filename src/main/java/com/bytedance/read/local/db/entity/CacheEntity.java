/*
 * Holds one t_cache_table row keyed by cache_key. ProgressDaoImpl writes these with INSERT OR
 * REPLACE and rebuilds them field by field when reading.
 */
package com.bytedance.read.local.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A row of t_cache_table: a string value under a key.
 */
@Entity(tableName = "t_cache_table")
public class CacheEntity {

    /**
     * Final, so a different key needs a new instance and is written as a new row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "cache_key")
    private final String key;

    @ColumnInfo(name = "cache_value")
    private String value;

    @ColumnInfo(name = "create_time")
    private long createTime;

    @ColumnInfo(name = "update_time")
    private long updateTime;

    /**
     * create_time starts at the current time in milliseconds and update_time at 0; when reading,
     * findByKey overwrites both from the stored row.
     */
    public CacheEntity(@NonNull String key) {
        this.key = key;
        this.createTime = System.currentTimeMillis();
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
