/*
 * Room migration from schema version 8 to 9 that creates the chat_app table and a unique index on
 * groupAppFID. The column names, types and nullability must match what Room expects for version 9,
 * or its schema check fails after the migration runs.
 */
package com.galvonex.room.base;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class ChatAppTableMigration extends Migration {

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        //建立应用表
        String createTable = "CREATE TABLE IF NOT EXISTS `chat_app` (" +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`add` INTEGER NOT NULL, " +
                "`appId` TEXT, " +
                "`appName` TEXT, " +
                "`appType` INTEGER NOT NULL, " +
                "`appUrl` TEXT, " +
                "`createTime` INTEGER NOT NULL, " +
                "`deskUrl` TEXT, " +
                "`deskVersionNum` TEXT, " +
                "`groupAppFID` TEXT, " +
                "`groupRange` INTEGER NOT NULL, " +
                "`groupType` INTEGER NOT NULL, " +
                "`iconUrl` TEXT, " +
                "`isEnableDel` INTEGER NOT NULL, " +
                "`isGlobal` INTEGER NOT NULL, " +
                "`productType` INTEGER NOT NULL, " +
                "`redTimeStamp` INTEGER NOT NULL, " +
                "`summary` TEXT, " +
                "`supportMessageTypes` TEXT, " +
                "`updateTimeStamp` INTEGER NOT NULL, " +
                "`versionNum` TEXT)";
        // IF NOT EXISTS lets this statement run on a database that already holds the table without
        // failing.
        database.execSQL(createTable);
        // The unique index rejects a second row with the same non-null groupAppFID; SQLite still
        // allows several rows whose groupAppFID is NULL.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_app_groupAppFID` ON `chat_app` (`groupAppFID`)");
    }

    public ChatAppTableMigration() {
        super(8, 9);
    }
}
