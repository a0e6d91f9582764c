package com.melvenix.android.data.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table the app database creates.
 */
public interface TableDefinition {

    String getTableName();

    /** Creates the table and its indexes when they do not exist yet. */
    void create(SQLiteDatabase db);
}
