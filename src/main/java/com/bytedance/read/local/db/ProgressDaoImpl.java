/*
 * Stores and reads CacheEntity rows of t_cache_table straight through a RoomDatabase. The
 * constructor builds one insertion adapter, and insert reuses it for every batch. findByKey maps a
 * single row back to a CacheEntity, while findUpdateTime and deleteByKey match keys with SQL LIKE.
 * Writes run between beginTransaction and endTransaction, so an exception before
 * setTransactionSuccessful rolls the whole batch back. Each query takes a pooled RoomSQLiteQuery
 * and must release it, together with its cursor, in a finally block.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.read.local.db.entity.CacheEntity;

/**
 * Hand-written Room implementation of CacheDao2 over t_cache_table.
 */
public class ProgressDaoImpl implements CacheDao2 {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CacheEntity> __insertionAdapterOfCacheEntity;

    public ProgressDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheEntity = new EntityInsertionAdapter<CacheEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert with an existing cache_key overwrite the old row,
                // create_time included, instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `t_cache_table`(`cache_key`,`cache_value`,"
                        + "`create_time`,`update_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntity value) {
                // Placeholders are 1-based and follow the column order written in createQuery:
                // key, value, create time, update time.
                BookDaoImpl.bindText(stmt, 1, value.getKey());
                BookDaoImpl.bindText(stmt, 2, value.getValue());
                stmt.bindLong(3, value.getCreateTime());
                stmt.bindLong(4, value.getUpdateTime());
            }
        };
    }

    @Override
    public long[] insert(CacheEntity... entities) {
        // All entities go in one transaction, and the returned array holds one row id per entity
        // in the order given.
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfCacheEntity.insertAndReturnIdsArray(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CacheEntity findByKey(String key) {
        // acquire takes the SQL and its argument count (1) from Room's pool; the finally block
        // must release it, or the pooled query is not returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM t_cache_table WHERE cache_key = ?", 1);
        BookDaoImpl.bindText(_statement, 1, key);
        final Cursor _cursor = __db.query(_statement);
        try {
            // cache_key is the primary key, so at most one row matches; no row gives null.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // SELECT *, and the create time the constructor stamps is replaced by the stored one
            // below.
            final CacheEntity _result = new CacheEntity(
                    _cursor.getString(_cursor.getColumnIndexOrThrow("cache_key")));
            _result.setValue(_cursor.getString(_cursor.getColumnIndexOrThrow("cache_value")));
            _result.setCreateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("create_time")));
            _result.setUpdateTime(_cursor.getLong(_cursor.getColumnIndexOrThrow("update_time")));
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long findUpdateTime(String pattern) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM t_cache_table WHERE cache_key LIKE ?", 1);
        BookDaoImpl.bindText(_statement, 1, pattern);
        final Cursor _cursor = __db.query(_statement);
        try {
            // COUNT(*) always yields one row, so the 0 branch only covers an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByKey(String pattern) {
        // The argument is a LIKE pattern, so % and _ act as wildcards; a key without them deletes
        // only that exact key.
        final SupportSQLiteStatement _stmt = __db.compileStatement(
                "DELETE FROM t_cache_table WHERE cache_key LIKE ?");
        BookDaoImpl.bindText(_stmt, 1, pattern);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is closed after the transaction ends, and a failure to close is
            // swallowed so it cannot replace an exception thrown by the delete.
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }
}
