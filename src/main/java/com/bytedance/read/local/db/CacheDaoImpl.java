/*
 * Implements the book and shelf DAO on Room's support classes with three adapters: book inserts,
 * shelf inserts and book deletes by book_id. Each write runs in its own transaction, so a failing
 * row rolls back the whole batch. Reads share two helpers that run a query with or without one
 * bound key and map every row into a BookEntity or a Bookshelf; listIds reads only the id column.
 * Nullable text is bound through BookDaoImpl.bindText.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.local.db.entity.Bookshelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room implementation of CacheDao over t_book and t_bookshelf. Inserts abort on a
 * key that is already stored, as @Insert does by default.
 */
public class CacheDaoImpl implements CacheDao {
    /**
     * Database behind every query, transaction and compiled statement here.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insertBooks; DBManager.insertTags deletes the same ids first, so its re-inserts
     * do not hit the abort.
     */
    private final EntityInsertionAdapter<BookEntity> __insertionAdapterOfBook;
    /**
     * Used by insertBookshelves; DBManager.replaceBookshelves empties t_bookshelf before calling
     * it.
     */
    private final EntityInsertionAdapter<Bookshelf> __insertionAdapterOfBookshelf;
    /**
     * Matches rows by book_id only, so the other fields of the passed entities are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<BookEntity> __deletionAdapterOfBook;

    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBook = new EntityInsertionAdapter<BookEntity>(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders; their order fixes the indexes that bind uses.
                return "INSERT OR ABORT INTO `t_book`(`book_id`,`name`,`cover_url`,`author`,"
                        + "`is_finish`,`update_status`,`serial_count`,`last_serial_count`,"
                        + "`create_time`,`update_time`,`genre_type`,`tts_status`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookEntity value) {
                // Columns and getters pair by index, not by name: update_status holds getCategory,
                // serial_count holds getPublisher, genre_type holds getFontSize and tts_status
                // holds getChapterIndex, and queryBooks reads these four back through the setters
                // of the same names.
                BookDaoImpl.bindText(stmt, 1, value.getBookId());
                BookDaoImpl.bindText(stmt, 2, value.getBookName());
                BookDaoImpl.bindText(stmt, 3, value.getCoverUrl());
                BookDaoImpl.bindText(stmt, 4, value.getAuthor());
                // Stored as 1 or 0; queryBooks reads any nonzero value as true and passes it to
                // setDownloaded.
                stmt.bindLong(5, value.isFreeBook() ? 1 : 0);
                BookDaoImpl.bindText(stmt, 6, value.getCategory());
                BookDaoImpl.bindText(stmt, 7, value.getPublisher());
                BookDaoImpl.bindText(stmt, 8, value.getLastSerialCount());
                stmt.bindLong(9, value.getCreateTime());
                stmt.bindLong(10, value.getUpdateTime());
                stmt.bindLong(11, value.getFontSize());
                stmt.bindLong(12, value.getChapterIndex());
            }
        };
        this.__insertionAdapterOfBookshelf = new EntityInsertionAdapter<Bookshelf>(__db) {
            @Override
            public String createQuery() {
                // Four placeholders, bound below in the same order that queryBookshelves passes to
                // the Bookshelf constructor.
                return "INSERT OR ABORT INTO `t_bookshelf`(`book_id`,`add_type`,`update_time`,"
                        + "`create_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Bookshelf value) {
                BookDaoImpl.bindText(stmt, 1, value.getBookId());
                stmt.bindLong(2, value.getAddType());
                stmt.bindLong(3, value.getUpdateTime());
                stmt.bindLong(4, value.getCreateTime());
            }
        };
        this.__deletionAdapterOfBook = new EntityDeletionOrUpdateAdapter<BookEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `t_book` WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookEntity value) {
                BookDaoImpl.bindText(stmt, 1, value.getBookId());
            }
        };
    }

    @Override
    public long[] insertBooks(BookEntity... books) {
        // A row that aborts throws here; without setTransactionSuccessful, endTransaction rolls
        // back the rows already inserted in this batch.
        __db.beginTransaction();
        try {
            // Row ids in the order of the arguments.
            long[] _result = __insertionAdapterOfBook.insertAndReturnIdsArray(books);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertBookshelves(Bookshelf... bookshelves) {
        __db.beginTransaction();
        try {
            // A book_id already on the shelf aborts and undoes the whole batch, as in insertBooks.
            long[] _result = __insertionAdapterOfBookshelf.insertAndReturnIdsArray(bookshelves);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBooks(BookEntity... books) {
        __db.beginTransaction();
        try {
            // Total rows removed; entities whose book_id is not stored count 0.
            int _total = __deletionAdapterOfBook.handleMultiple(books);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<BookEntity> listBooks() {
        // A null key means no argument is bound, matching the query's lack of a placeholder.
        return queryBooks("select * from t_book", null);
    }

    @Override
    public BookEntity findBook(String key) {
        // Only the first match is returned; no match gives null.
        List<BookEntity> books = queryBooks("select * from t_book where book_id = ?", key);
        return books.isEmpty() ? null : books.get(0);
    }

    @Override
    public List<String> listIds() {
        // Selects only book_id, so each value is read from column 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select book_id from t_book", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Bookshelf> listBookshelves() {
        // Every shelf row, in whatever order SQLite returns them, since the query has no ORDER BY.
        return queryBookshelves("select *from t_bookshelf", null);
    }

    @Override
    public Bookshelf findBookshelf(String key) {
        // First matching row, or null when the book is not on the shelf.
        List<Bookshelf> shelves = queryBookshelves("select *from t_bookshelf where book_id = ?", key);
        return shelves.isEmpty() ? null : shelves.get(0);
    }

    @Override
    public void deleteAll() {
        // Clears t_book only; t_bookshelf rows stay.
        final SupportSQLiteStatement _stmt = __db.compileStatement("delete from t_book");
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // close declares IOException because the statement is Closeable; a failure is dropped
            // since the delete has already ended.
            try {
                _stmt.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    // A null key runs the query without arguments.
    private List<BookEntity> queryBooks(String sql, String key) {
        // The argument count must equal the placeholders in sql: callers pass a key exactly when
        // their query has one "?".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, key == null ? 0 : 1);
        if (key != null) {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<BookEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each column index is looked up by name on every row; a missing column throws
                // IllegalArgumentException.
                BookEntity book = new BookEntity(_cursor.getString(_cursor.getColumnIndexOrThrow("book_id")));
                book.setBookName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
                book.setCoverUrl(_cursor.getString(_cursor.getColumnIndexOrThrow("cover_url")));
                book.setAuthor(_cursor.getString(_cursor.getColumnIndexOrThrow("author")));
                book.setDownloaded(_cursor.getInt(_cursor.getColumnIndexOrThrow("is_finish")) != 0);
                book.setCategory(_cursor.getString(_cursor.getColumnIndexOrThrow("update_status")));
                book.setPublisher(_cursor.getString(_cursor.getColumnIndexOrThrow("serial_count")));
                book.setLastSerialCount(_cursor.getString(_cursor.getColumnIndexOrThrow("last_serial_count")));
                book.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("create_time")));
                book.setUpdateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("update_time")));
                book.setFontSize(_cursor.getInt(_cursor.getColumnIndexOrThrow("genre_type")));
                book.setChapterIndex(_cursor.getInt(_cursor.getColumnIndexOrThrow("tts_status")));
                _result.add(book);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private List<Bookshelf> queryBookshelves(String sql, String key) {
        // Same key contract as queryBooks: one bound argument only when sql has a placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, key == null ? 0 : 1);
        if (key != null) {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Bookshelf> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor order id, add type, update time, create time mirrors the bind
                // order of the shelf insert.
                _result.add(new Bookshelf(_cursor.getString(_cursor.getColumnIndexOrThrow("book_id")),
                        _cursor.getInt(_cursor.getColumnIndexOrThrow("add_type")),
                        _cursor.getLong(_cursor.getColumnIndexOrThrow("update_time")),
                        _cursor.getLong(_cursor.getColumnIndexOrThrow("create_time"))));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
