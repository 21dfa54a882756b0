/*
 * Declares the data operations on the t_book_progress table: inserting ReadProgress rows, reading
 * them by book ids, by sync value or all at once, listing synced book ids, and deleting by book
 * ids.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.bytedance.read.local.db.entity.ReadProgress;

import java.util.List;

@Dao
public interface BookProgressDao {

    @Insert
    long[] insert(ReadProgress... readProgress);

    @Query(value = "SELECT * FROM t_book_progress WHERE book_id IN (:bookIds)")
    List<ReadProgress> getByBookIds(List<String> bookIds);

    @Query(value = "SELECT * FROM t_book_progress WHERE sync = :syncInt ORDER BY update_time DESC")
    List<ReadProgress> getBySync(int syncInt);

    @Query(value = "SELECT * FROM t_book_progress ")
    List<ReadProgress> getAll();

    /**
     * The sync value is fixed at 1 and the newest update_time comes first; only book_id is
     * returned.
     */
    @Query(value = "SELECT book_id FROM t_book_progress WHERE sync = 1 ORDER BY update_time DESC")
    List<String> getSyncedBookIds();

    @Query("DELETE FROM t_book_progress WHERE book_id IN (:bookIds)")
    void deleteByBookIds(String... bookIds);
}
