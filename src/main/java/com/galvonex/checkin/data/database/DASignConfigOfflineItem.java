package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The table of the attendance settings kept for signing offline: one row per record id, with its time (ms) and the record as JSON.
 */
public class DASignConfigOfflineItem {

    public static final DASignConfigOfflineItem DUMY = new DASignConfigOfflineItem();

    public static final TableDefinition TABLE = new SQLiteTable("DASignConfigOfflineItem")
            .addColumn("id", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("json", Column.DataType.TEXT)
            .addUnique("id");

    public String getStoreName() {
        return "DASignConfigOfflineItem";
    }
}
