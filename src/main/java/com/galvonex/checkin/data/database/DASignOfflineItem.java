package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The table of attendance signs made offline, waiting to be sent: one row per record id, with its time (ms) and the record as JSON.
 */
public class DASignOfflineItem {

    public static final DASignOfflineItem DUMY = new DASignOfflineItem();

    public static final TableDefinition TABLE = new SQLiteTable("DASignOfflineItem")
            .addColumn("id", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("json", Column.DataType.TEXT)
            .addUnique("id");

    public String getStoreName() {
        return "DASignOfflineItem";
    }
}
