package com.bytedance.read.local.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.read.local.db.entity.CacheEntity;

/**
 * Key-value rows of t_cache_table. The pattern arguments are SQL LIKE patterns.
 */
@Dao
public interface CacheDao2 {

    /**
     * A key that is already stored gets the new value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(CacheEntity... entities);

    @Query("SELECT * FROM t_cache_table WHERE cache_key = :key")
    CacheEntity findByKey(String key);

    /**
     * The number of rows whose key matches the pattern.
     */
    @Query("SELECT COUNT(*) FROM t_cache_table WHERE cache_key LIKE :pattern")
    long findUpdateTime(String pattern);

    @Query("DELETE FROM t_cache_table WHERE cache_key LIKE :pattern")
    void deleteByKey(String pattern);
}
