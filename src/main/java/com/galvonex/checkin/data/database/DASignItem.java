package com.galvonex.checkin.data.database;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The table of the user's attendance signs: one row per record id, with its time (ms) and the record as JSON.
 */
public class DASignItem {

    public static final DASignItem DUMY = new DASignItem();

    public static final TableDefinition TABLE = new SQLiteTable("DASignItem")
            .addColumn("id", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("json", Column.DataType.TEXT)
            .addUnique("id");

    public String getStoreName() {
        return "DASignItem";
    }
}
