/*
 * Implements the reading-history DAO by hand on Room's support classes: one insertion adapter
 * writes whole records with INSERT OR REPLACE, one deletion adapter removes rows by book_id, and
 * each write runs in its own transaction that commits only if the adapter call returns. queryAll
 * maps every cursor row back into a ReadRecord, newest first. The null-aware text binder is static
 * and package-visible, so CacheDaoImpl reuses it for its own tables.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.read.local.db.entity.ReadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room implementation of BookDao over t_book_record.
 */
public class BookDaoImpl implements BookDao {
    /**
     * Database whose transactions, cursors and compiled statements every method here uses.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ReadRecord> __insertionAdapterOfReadRecord;
    private final EntityDeletionOrUpdateAdapter<ReadRecord> __deletionAdapterOfReadRecord;

    public BookDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadRecord = new EntityInsertionAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder indexes that bind fills; adding a
                // column means changing both.
                return "INSERT OR REPLACE INTO `t_book_record`(`book_id`,`cover_url`,`book_name`,"
                        + "`author_name`,`update_time`,`genre_type`,`tts_status`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadRecord value) {
                // Indexes 1 to 7 follow the column list above; text goes through bindText, so a
                // null field is stored as NULL.
                bindText(stmt, 1, value.getBookId());
                bindText(stmt, 2, value.getCoverUrl());
                bindText(stmt, 3, value.getBookName());
                bindText(stmt, 4, value.getAuthorName());
                stmt.bindLong(5, value.getUpdateTime());
                stmt.bindLong(6, value.getGenreType());
                stmt.bindLong(7, value.getTtsStatus());
            }
        };
        this.__deletionAdapterOfReadRecord = new EntityDeletionOrUpdateAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by book_id alone, so only that field of a record matters for
                // deletion.
                return "DELETE FROM `t_book_record` WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadRecord value) {
                bindText(stmt, 1, value.getBookId());
            }
        };
    }

    // bindString does not accept null.
    static void bindText(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public long[] insert(ReadRecord... records) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch; the exception then reaches the caller.
        __db.beginTransaction();
        try {
            // One row id per record, in argument order.
            long[] _result = __insertionAdapterOfReadRecord.insertAndReturnIdsArray(records);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(ReadRecord... records) {
        __db.beginTransaction();
        try {
            // Sum of rows removed; a record with no stored row adds 0, so deleting two records of
            // which one is stored returns 1.
            int _total = __deletionAdapterOfReadRecord.handleMultiple(records);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ReadRecord> queryAll() {
        // A pooled query with no arguments; release in the finally block hands it back to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM t_book_record ORDER BY update_time DESC", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once before the loop; a missing column throws
            // IllegalArgumentException.
            final int _bookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _coverUrl = _cursor.getColumnIndexOrThrow("cover_url");
            final int _bookName = _cursor.getColumnIndexOrThrow("book_name");
            final int _authorName = _cursor.getColumnIndexOrThrow("author_name");
            final int _updateTime = _cursor.getColumnIndexOrThrow("update_time");
            final int _genreType = _cursor.getColumnIndexOrThrow("genre_type");
            final int _ttsStatus = _cursor.getColumnIndexOrThrow("tts_status");
            final List<ReadRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow ReadRecord's constructor order: id, cover, name, author, update
                // time, genre type, TTS status.
                _result.add(new ReadRecord(_cursor.getString(_bookId), _cursor.getString(_coverUrl),
                        _cursor.getString(_bookName), _cursor.getString(_authorName),
                        _cursor.getLong(_updateTime), _cursor.getInt(_genreType),
                        _cursor.getInt(_ttsStatus)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is closed after endTransaction, and a failing close is ignored because the
        // delete has already committed or rolled back.
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM t_book_record");
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }
}
