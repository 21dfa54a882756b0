/*
 * Room database implementation that builds the SQLite open helper for schema version 12 with five
 * tables, registers those tables with an invalidation tracker, and lazily creates one instance of
 * each of the four DAO implementations. On open, RoomOpenHelper does one of three things: it
 * creates the tables, it runs migrations followed by validateMigration, or it checks the stored
 * identity hash. It then calls onOpen, which stores the database and starts invalidation tracking.
 * Table names, column definitions and the identity hash each appear in several places here and
 * must stay in agreement, or opening the database fails.
 */
package com.bytedance.read.local.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DBManager_Impl extends DBManager {
  /**
   * Each DAO field is volatile so that the unlocked read in its getter sees either null or a fully
   * constructed instance; the getters below fill these fields lazily.
   */
  private volatile CacheDao cacheDao;

  private volatile BookDao bookDao;

  /**
   * Holds the BookProgressDaoImpl built by getHistoryDao.
   */
  private volatile BookProgressDao bookshelfDao;

  /**
   * Holds the ProgressDaoImpl, typed as CacheDao2, built by getChapterDao.
   */
  private volatile CacheDao2 progressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 12 with the version stored in the file to decide whether to
    // create the tables, run migrations or simply open the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS lets this run on a file where some tables already exist;
        // every column type and NOT NULL flag here must match the TableInfo built in
        // validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_book` (`book_id` TEXT NOT NULL, `name` TEXT, `cover_url` TEXT, `author` TEXT, `is_finish` INTEGER NOT NULL, `update_status` TEXT, `serial_count` TEXT, `last_serial_count` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `genre_type` INTEGER NOT NULL, `tts_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_bookshelf` (`book_id` TEXT NOT NULL, `add_type` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_book_record` (`book_id` TEXT NOT NULL, `cover_url` TEXT, `book_name` TEXT, `author_name` TEXT, `update_time` INTEGER NOT NULL, `genre_type` INTEGER NOT NULL, `tts_status` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_book_progress` (`book_id` TEXT NOT NULL, `chapter_id` TEXT, `chapter_index` INTEGER NOT NULL, `chapter_title` TEXT, `page_index` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `progress_rate` REAL NOT NULL, PRIMARY KEY(`book_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_cache_table` (`cache_key` TEXT NOT NULL, `cache_value` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))");
        // Room's bookkeeping table holds a single row with id 42. Its identity_hash is compared on
        // each open with the hashes passed to RoomOpenHelper below, and INSERT OR REPLACE keeps it
        // to one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d316eb93578723ecbb9dc71668e2134e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the five entity tables but leaves room_master_table; Room uses this when it falls
        // back to a destructive migration and then recreates the tables through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `t_book`");
        _db.execSQL("DROP TABLE IF EXISTS `t_bookshelf`");
        _db.execSQL("DROP TABLE IF EXISTS `t_book_record`");
        _db.execSQL("DROP TABLE IF EXISTS `t_book_progress`");
        _db.execSQL("DROP TABLE IF EXISTS `t_cache_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file; the null check covers a database built
        // without any registered callbacks.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _item : mCallbacks) {
            _item.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first so this object's database methods work from here on. The
        // invalidation tracker then initialises its state on this connection, and only after that
        // do registered onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _item : mCallbacks) {
            _item.onOpen(_db);
          }
        }
      }

      // Called after migrations. For each table it builds the expected column map, reads the
      // actual schema with TableInfo.read, and throws IllegalStateException listing both when they
      // differ. A migration that leaves a wrong column type, nullability or primary key therefore
      // stops the open instead of running on a bad schema.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, SQLite type, NOT NULL flag and primary-key position; 1 marks
        // book_id as the first and only key column, and 0 means the column is not in the key.
        _columnsBook.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
        _columnsBook.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBook.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsBook.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsBook.put("is_finish", new TableInfo.Column("is_finish", "INTEGER", true, 0));
        _columnsBook.put("update_status", new TableInfo.Column("update_status", "TEXT", false, 0));
        _columnsBook.put("serial_count", new TableInfo.Column("serial_count", "TEXT", false, 0));
        _columnsBook.put("last_serial_count", new TableInfo.Column("last_serial_count", "TEXT", false, 0));
        _columnsBook.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsBook.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsBook.put("genre_type", new TableInfo.Column("genre_type", "INTEGER", true, 0));
        _columnsBook.put("tts_status", new TableInfo.Column("tts_status", "INTEGER", true, 0));
        // These sets are empty because the table has no foreign keys or indices; adding either in
        // createAllTables needs matching entries here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBook = new TableInfo("t_book", _columnsBook, _foreignKeysBook, _indicesBook);
        final TableInfo _existingBook = TableInfo.read(_db, "t_book");
        // TableInfo.equals compares name, columns, foreign keys and indices, so even an extra
        // column present in the file fails this check.
        if (!_infoBook.equals(_existingBook)) {
          throw new IllegalStateException("Migration didn't properly handle t_book(com.bytedance.read.local.db.entity.Book).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        final HashMap<String, TableInfo.Column> _columnsBookshelf = new HashMap<String, TableInfo.Column>(4);
        _columnsBookshelf.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
        _columnsBookshelf.put("add_type", new TableInfo.Column("add_type", "INTEGER", true, 0));
        _columnsBookshelf.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsBookshelf.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookshelf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookshelf = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookshelf = new TableInfo("t_bookshelf", _columnsBookshelf, _foreignKeysBookshelf, _indicesBookshelf);
        final TableInfo _existingBookshelf = TableInfo.read(_db, "t_bookshelf");
        if (!_infoBookshelf.equals(_existingBookshelf)) {
          throw new IllegalStateException("Migration didn't properly handle t_bookshelf(com.bytedance.read.local.db.entity.Bookshelf).\n"
                  + " Expected:\n" + _infoBookshelf + "\n"
                  + " Found:\n" + _existingBookshelf);
        }
        final HashMap<String, TableInfo.Column> _columnsBookRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsBookRecord.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
        _columnsBookRecord.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsBookRecord.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0));
        _columnsBookRecord.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0));
        _columnsBookRecord.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsBookRecord.put("genre_type", new TableInfo.Column("genre_type", "INTEGER", true, 0));
        _columnsBookRecord.put("tts_status", new TableInfo.Column("tts_status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookRecord = new TableInfo("t_book_record", _columnsBookRecord, _foreignKeysBookRecord, _indicesBookRecord);
        final TableInfo _existingBookRecord = TableInfo.read(_db, "t_book_record");
        if (!_infoBookRecord.equals(_existingBookRecord)) {
          throw new IllegalStateException("Migration didn't properly handle t_book_record(com.bytedance.read.local.db.entity.BookRecord).\n"
                  + " Expected:\n" + _infoBookRecord + "\n"
                  + " Found:\n" + _existingBookRecord);
        }
        // progress_rate is the only REAL column; the type string must be exactly what
        // createAllTables declared, or the check fails.
        final HashMap<String, TableInfo.Column> _columnsBookProgress = new HashMap<String, TableInfo.Column>(8);
        _columnsBookProgress.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
        _columnsBookProgress.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0));
        _columnsBookProgress.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0));
        _columnsBookProgress.put("chapter_title", new TableInfo.Column("chapter_title", "TEXT", false, 0));
        _columnsBookProgress.put("page_index", new TableInfo.Column("page_index", "INTEGER", true, 0));
        _columnsBookProgress.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsBookProgress.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsBookProgress.put("progress_rate", new TableInfo.Column("progress_rate", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookProgress = new TableInfo("t_book_progress", _columnsBookProgress, _foreignKeysBookProgress, _indicesBookProgress);
        final TableInfo _existingBookProgress = TableInfo.read(_db, "t_book_progress");
        if (!_infoBookProgress.equals(_existingBookProgress)) {
          throw new IllegalStateException("Migration didn't properly handle t_book_progress(com.bytedance.read.local.db.entity.BookProgress).\n"
                  + " Expected:\n" + _infoBookProgress + "\n"
                  + " Found:\n" + _existingBookProgress);
        }
        // This table is keyed by cache_key instead of book_id, and the error message below names
        // CacheEntity as its entity.
        final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(4);
        _columnsCache.put("cache_key", new TableInfo.Column("cache_key", "TEXT", true, 1));
        _columnsCache.put("cache_value", new TableInfo.Column("cache_value", "TEXT", false, 0));
        _columnsCache.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsCache.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCache = new TableInfo("t_cache_table", _columnsCache, _foreignKeysCache, _indicesCache);
        final TableInfo _existingCache = TableInfo.read(_db, "t_cache_table");
        if (!_infoCache.equals(_existingCache)) {
          throw new IllegalStateException("Migration didn't properly handle t_cache_table(com.bytedance.read.local.db.entity.CacheEntity).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
      }
    }, "d316eb93578723ecbb9dc71668e2134e", "d8a66e6cdda5efc72cce32341f02f2dd");
    // The helper comes from whichever factory the configuration carries, so the SQLite
    // implementation is chosen by the builder, not here; the database name is passed through
    // unchanged.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Every table from createAllTables is listed so that writes to any of them notify observers; a
    // table missing here would never invalidate queries that read it.
    return new InvalidationTracker(this, "t_book","t_bookshelf","t_book_record","t_book_progress","t_cache_table");
  }

  /**
   * Double-checked lazy creation: the common path returns the cached DAO without locking, and the
   * second null check inside synchronized(this) keeps two racing threads from each building a
   * CacheDaoImpl. The other three getters follow the same pattern.
   */
  @Override
  CacheDao getRecordDao() {
    if (cacheDao != null) {
      return cacheDao;
    } else {
      synchronized(this) {
        if(cacheDao == null) {
          cacheDao = new CacheDaoImpl(this);
        }
        return cacheDao;
      }
    }
  }

  @Override
  BookDao getFileDao() {
    if (bookDao != null) {
      return bookDao;
    } else {
      synchronized(this) {
        if(bookDao == null) {
          bookDao = new BookDaoImpl(this);
        }
        return bookDao;
      }
    }
  }

  @Override
  BookProgressDao getHistoryDao() {
    if (bookshelfDao != null) {
      return bookshelfDao;
    } else {
      synchronized(this) {
        if(bookshelfDao == null) {
          bookshelfDao = new BookProgressDaoImpl(this);
        }
        return bookshelfDao;
      }
    }
  }

  @Override
  CacheDao2 getChapterDao() {
    if (progressDao != null) {
      return progressDao;
    } else {
      synchronized(this) {
        if(progressDao == null) {
          progressDao = new ProgressDaoImpl(this);
        }
        return progressDao;
      }
    }
  }
}
