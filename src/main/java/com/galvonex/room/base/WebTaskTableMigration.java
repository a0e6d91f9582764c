/*
 * Room migration from version 6 to 7 that creates the web_task table, keyed by the text uid, with
 * a task type, a snapshot's time, path, width and height, and optional JSON parameters.
 */
package com.galvonex.room.base;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class WebTaskTableMigration extends Migration {
    public WebTaskTableMigration() {
        super(6, 7);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Only paramsJson may be NULL; every other column is NOT NULL, so each insert must supply
        // a value for it.
        String createTable = "CREATE TABLE IF NOT EXISTS `web_task` (" +
                "`uid` TEXT NOT NULL, " +
                "`taskType` INTEGER NOT NULL, " +
                "`snapshotTime` INTEGER NOT NULL, " +
                "`snapshotPath` TEXT NOT NULL, " +
                "`snapshotWidth` INTEGER NOT NULL, " +
                "`snapshotHeight` INTEGER NOT NULL, " +
                "`paramsJson` TEXT, " +
                "PRIMARY KEY(`uid`))";
        database.execSQL(createTable);
    }
}
