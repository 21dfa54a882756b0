package com.bytedance.read.local.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.read.local.db.entity.ReadRecord;

import java.util.List;

/**
 * The reading history, t_book_record.
 */
@Dao
public interface BookDao {

    /**
     * Reading a book again replaces its record, so each book appears once with its latest time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(ReadRecord... records);

    /**
     * Newest first, so trimming from an index drops the oldest records.
     */
    @Query("SELECT * FROM t_book_record ORDER BY update_time DESC")
    List<ReadRecord> queryAll();

    @Delete
    int delete(ReadRecord... records);

    @Query("DELETE FROM t_book_record")
    void deleteAll();
}
