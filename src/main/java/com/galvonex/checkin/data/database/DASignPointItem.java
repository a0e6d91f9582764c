package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The table of the places the user may sign at: one row per record id, with its time (ms) and the record as JSON.
 */
public class DASignPointItem {

    public static final DASignPointItem DUMY = new DASignPointItem();

    public static final TableDefinition TABLE = new SQLiteTable("DASignPointItem")
            .addColumn("id", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("json", Column.DataType.TEXT)
            .addUnique("id");

    public String getStoreName() {
        return "DASignPointItem";
    }
}
