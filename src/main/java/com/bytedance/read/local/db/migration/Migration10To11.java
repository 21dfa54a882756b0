/*
 * Room migration from schema version 10 to 11 that adds a progress_rate column to t_book_progress.
 */
package com.bytedance.read.local.db.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.bytedance.read.base.utils.Logger;

public class Migration10To11  extends Migration {
    public Migration10To11() {
        super(10, 11);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        Logger.info("数据库发生迁移操作：10-11");
        // NOT NULL with DEFAULT 0 lets existing progress rows take the new column without a value.
        database.execSQL("ALTER TABLE t_book_progress "
                + "ADD COLUMN progress_rate REAL NOT NULL DEFAULT 0");
    }
}
