/*
 * Room migration from version 9 to 10 that adds two nullable text columns to recent_att_records
 * and one to recent_searches; rows that already exist get NULL in each new column.
 */
package com.galvonex.room.base;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class RecentRecordsColumnMigration extends Migration {

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `recent_att_records` ADD COLUMN `positionName` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `recent_att_records` ADD COLUMN `positionDetail` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `recent_searches` ADD COLUMN `searchInfoJson` TEXT DEFAULT NULL");
    }

    public RecentRecordsColumnMigration() {
        super(9, 10);
    }
}
