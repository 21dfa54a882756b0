/*
 * Room data-access interface over the t_book and t_bookshelf tables: bulk inserts that return the
 * new row ids, deletes that return how many rows were removed, full listings, and single-row
 * lookups by book_id.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.local.db.entity.Bookshelf;

import java.util.List;

@Dao
public interface CacheDao {

    @Insert
    long[] insertBooks(BookEntity... books);

    @Insert
    long[] insertBookshelves(Bookshelf... bookshelves);

    @Delete
    int deleteBooks(BookEntity... books);

    @Query("select * from t_book")
    List<BookEntity> listBooks();

    @Query("select book_id from t_book")
    List<String> listIds();

    @Query("select *from t_bookshelf")
    List<Bookshelf> listBookshelves();

    /**
     * Returns null when no row has that book_id.
     */
    @Query("select *from t_bookshelf where book_id = :key")
    Bookshelf findBookshelf(String key);

    @Query("select * from t_book where book_id = :key")
    BookEntity findBook(String key);

    /**
     * Clears only t_book; rows in t_bookshelf stay.
     */
    @Query("delete from t_book")
    void deleteAll();
}
