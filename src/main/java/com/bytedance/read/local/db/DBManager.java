/*
 * Opens per-user databases lazily through a synchronized lookup, hands out their DAOs, and runs
 * book and shelf writes on them. init must run before the first getter, because the builder needs
 * the stored application context. Writes that replace rows delete and insert inside one
 * runInTransaction call, so a failure leaves the old rows in place. clearAllTables empties five
 * named tables in a single transaction.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.local.db.entity.Bookshelf;
import com.bytedance.read.local.db.migration.Migration10To11;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Room database, one file per user. DBManager_Impl holds the schema (version 12) and
 * the DAOs; the static getters open a user's database on first use and keep it open.
 */
public abstract class DBManager extends RoomDatabase {

    /**
     * Keyed by user id and read only inside the synchronized of(); entries are never removed, so
     * each opened database stays open.
     */
    private static final Map<String, DBManager> databases = new HashMap<>();
    private static Context appContext;

    /**
     * Called once at start-up with the application context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    abstract CacheDao getRecordDao();

    abstract BookDao getFileDao();

    abstract BookProgressDao getHistoryDao();

    abstract CacheDao2 getChapterDao();

    /**
     * The first call for a user builds the database, with Migration10To11 as its only added
     * migration; user "42", for example, gets the file "reading_42.db", and later calls return the
     * same instance.
     */
    private static synchronized DBManager of(String userId) {
        DBManager db = databases.get(userId);
        if (db == null) {
            db = Room.databaseBuilder(appContext, DBManager.class, "reading_" + userId + ".db")
                    .addMigrations(new Migration10To11())
                    .build();
            databases.put(userId, db);
        }
        return db;
    }

    public static BookDao getFileDaoOf(String userId) {
        return of(userId).getFileDao();
    }

    public static BookProgressDao getHistoryDaoOf(String userId) {
        return of(userId).getHistoryDao();
    }

    public static CacheDao2 getChapterDaoOf(String userId) {
        return of(userId).getChapterDao();
    }

    public static BookEntity queryBook(String userId, String bookId) {
        return of(userId).getRecordDao().findBook(bookId);
    }

    public static BookEntity queryTag(String userId, String bookId) {
        return queryBook(userId, bookId);
    }

    /**
     * Saves the books, replacing rows already stored under their ids.
     */
    public static void insertTags(String userId, final BookEntity... books) {
        final DBManager db = of(userId);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Deletes by book_id first because insertBooks uses INSERT OR ABORT; both steps
                // run in one transaction, so a failing insert restores the deleted rows.
                db.getRecordDao().deleteBooks(books);
                db.getRecordDao().insertBooks(books);
            }
        });
    }

    /**
     * The user's shelf rows, t_bookshelf.
     */
    public static List<Bookshelf> queryBookshelves(String userId) {
        return of(userId).getRecordDao().listBookshelves();
    }

    /**
     * Replaces the user's whole shelf with the given rows.
     */
    public static void replaceBookshelves(String userId, final Bookshelf... rows) {
        final DBManager db = of(userId);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Empties the shelf before inserting, so passing no rows leaves it empty; a
                // failing insert rolls the delete back.
                db.compileStatement("DELETE FROM t_bookshelf").executeUpdateDelete();
                db.getRecordDao().insertBookshelves(rows);
            }
        });
    }

    @Override
    public void clearAllTables() {
        // The deletes run on the writable database inside one transaction, so either all five
        // tables are emptied or none are.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // A table added to the schema must be listed here to be cleared.
            for (String table : new String[]{"t_book", "t_bookshelf", "t_book_record",
                    "t_book_progress", "t_cache_table"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
