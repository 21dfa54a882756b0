/*
 * Carries out the BookProgressDao operations on the t_book_progress table through a RoomDatabase.
 * Writes run inside explicit transactions: insert hands the rows to an insertion adapter built
 * once in the constructor, and deleteByBookIds compiles a DELETE whose IN list has one placeholder
 * per id. Reads acquire a RoomSQLiteQuery, run it on the database, and map each cursor row to a
 * ReadProgress by column name, or to a String for the book-id query. They then close the cursor
 * and release the query in a finally block.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.bytedance.read.local.db.entity.ReadProgress;

import java.util.ArrayList;
import java.util.List;

public class BookProgressDaoImpl implements BookProgressDao {
    /**
     * The database every method here works on: reads run queries on it, and writes compile
     * statements and open transactions on it.
     */
    private final RoomDatabase __db;
    /**
     * Built once per DAO and reused by every insert call; it pairs the INSERT text from
     * createQuery with the bind routine below.
     */
    private final EntityInsertionAdapter __insertionAdapterOfReadProgress;

    public BookProgressDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadProgress = new EntityInsertionAdapter<ReadProgress>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that breaks a uniqueness constraint of the table replace
                // the stored row instead of failing the insert. The eight columns listed here must
                // stay in the same order as the 1-based indexes used in bind.
                return "INSERT OR REPLACE INTO `t_book_progress`(`book_id`,`chapter_id`,"
                        + "`chapter_index`,`chapter_title`,`page_index`,`sync`,`update_time`,"
                        + "`progress_rate`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadProgress value) {
                // SQLite placeholders are 1-based, so index 1 is book_id. Each nullable string is
                // checked and bound as SQL NULL rather than passed to bindString.
                if (value.getBookId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBookId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChapterId());
                }
                stmt.bindLong(3, value.getChapterIndex());
                if (value.getChapterTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChapterTitle());
                }
                stmt.bindLong(5, value.getPageIndex());
                stmt.bindLong(6, value.getSync());
                stmt.bindLong(7, value.getUpdateTime());
                // The float progress rate is widened to double for binding; the read methods turn
                // it back into a float with getFloat.
                stmt.bindDouble(8, value.getProgressRate());
            }
        };
    }


    @Override
    public long[] insert(final ReadProgress... readProgresses) {
        // setTransactionSuccessful is reached only when the insert returns without throwing.
        // endTransaction sits in finally, so it runs after beginTransaction on every exit.
        __db.beginTransaction();
        try {
            // Returns one row id per element of readProgresses, in the same order. All rows are
            // written inside the single transaction begun above, so a failure partway ends the
            // transaction without marking it successful and none of the rows are committed.
            long[] _result = this.__insertionAdapterOfReadProgress.insertAndReturnIdsArray(readProgresses);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public List<ReadProgress> getByBookIds(List<String> bookIds) {
        // The IN list is built at run time because its length depends on the input: three ids give
        // IN (?,?,?), and an empty list gives IN () with no placeholders.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM t_book_progress WHERE book_id IN (");
        // bookIds must not be null, since size() is called on it directly.
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // acquire takes the SQL and the number of arguments, three for three ids; the release in
        // the finally block hands the query object back, so it must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in iteration order to indexes 1, 2, 3 and so on, matching the
        // placeholders; a null id is bound as SQL NULL, which never compares equal under IN, so it
        // matches no row.
        for (String _item : bookIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop; getColumnIndexOrThrow
            // throws if a column is missing from the result, so renaming a table column breaks
            // this read.
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapter_index");
            final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapter_title");
            final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            final int _cursorIndexOfProgressRate = _cursor.getColumnIndexOrThrow("progress_rate");
            // getCount sizes the list up front; with no matching rows the method returns an empty
            // list, not null.
            final List<ReadProgress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadProgress _item_1;
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterTitle;
                _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final int _tmpSync;
                _tmpSync = _cursor.getInt(_cursorIndexOfSync);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final float _tmpProgressRate;
                _tmpProgressRate = _cursor.getFloat(_cursorIndexOfProgressRate);
                // Arguments are passed by position, so their order has to match the parameter
                // order of the ReadProgress constructor.
                _item_1 = new ReadProgress(_tmpBookId, _tmpChapterId, _tmpChapterIndex,
                        _tmpChapterTitle, _tmpPageIndex, _tmpSync, _tmpUpdateTime,
                        _tmpProgressRate);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both steps run whether
            // the mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }

    }

    @Override
    public List<ReadProgress> getBySync(int syncInt) {
        // Same row mapping as getByBookIds, but the query text is fixed and takes one bound
        // argument, the sync value, and the results come newest update_time first.
        final String _sql = "SELECT * FROM t_book_progress WHERE sync = ? ORDER BY update_time "
                + "DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // syncInt is bound with bindLong, so it is compared as an integer against the sync column.
        _statement.bindLong(_argIndex, syncInt);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapter_index");
            final int _cursorIndexOfChapterTitle =
                    _cursor.getColumnIndexOrThrow("chapter_title");
            final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            final int _cursorIndexOfProgressRate =
                    _cursor.getColumnIndexOrThrow("progress_rate");
            final List<ReadProgress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadProgress _item;
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterTitle;
                _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final int _tmpSync;
                _tmpSync = _cursor.getInt(_cursorIndexOfSync);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final float _tmpProgressRate;
                _tmpProgressRate = _cursor.getFloat(_cursorIndexOfProgressRate);
                _item = new ReadProgress(_tmpBookId, _tmpChapterId, _tmpChapterIndex,
                        _tmpChapterTitle, _tmpPageIndex, _tmpSync, _tmpUpdateTime,
                        _tmpProgressRate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

    }

    @Override
    public List<ReadProgress> getAll() {
        // No arguments are bound, so acquire gets a count of 0; the query has no ORDER BY, so rows
        // come back in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM t_book_progress ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapter_id");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapter_index");
            final int _cursorIndexOfChapterTitle =
                    _cursor.getColumnIndexOrThrow("chapter_title");
            final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("page_index");
            final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            final int _cursorIndexOfProgressRate =
                    _cursor.getColumnIndexOrThrow("progress_rate");
            final List<ReadProgress> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadProgress _item;
                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                final int _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                final String _tmpChapterTitle;
                _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
                final int _tmpPageIndex;
                _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                final int _tmpSync;
                _tmpSync = _cursor.getInt(_cursorIndexOfSync);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final float _tmpProgressRate;
                _tmpProgressRate = _cursor.getFloat(_cursorIndexOfProgressRate);
                _item = new ReadProgress(_tmpBookId, _tmpChapterId, _tmpChapterIndex,
                        _tmpChapterTitle, _tmpPageIndex, _tmpSync, _tmpUpdateTime,
                        _tmpProgressRate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

    }

    @Override
    public List<String> getSyncedBookIds() {
        // The sync value 1 is part of the query text, so unlike getBySync this query binds no
        // arguments.
        final String _sql = "SELECT book_id FROM t_book_progress WHERE sync = 1 ORDER BY "
                + "update_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Index 0 is used directly because book_id is the only selected column.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

    }


    @Override
    public void deleteByBookIds(String... bookIds) {
        // The IN list is built the same way as in getByBookIds; calling with no ids gives an empty
        // varargs array and the text ends in IN ().
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM t_book_progress WHERE book_id IN (");
        // bookIds.length throws if the varargs array itself is null.
        final int _inputSize = bookIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before beginTransaction, so a failure while binding throws
        // before a transaction is begun.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids are bound to placeholders 1 through n in argument order, and a null id is bound as
        // SQL NULL.
        for (String _item : bookIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // setTransactionSuccessful is reached only if executeUpdateDelete returns without throwing.
        // endTransaction runs after beginTransaction on every exit.
        __db.beginTransaction();
        try {
            // The number of deleted rows that this call returns is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The compiled statement is closed after the transaction ends, and any exception from
            // close is swallowed so it cannot replace an exception thrown by the delete.
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }
}
