/*
 * Turns a list of column definitions into schema statements. addColumn and addUnique only record
 * what they are given, and each returns the same instance so calls can chain. create then runs one
 * CREATE TABLE statement, followed by one CREATE UNIQUE INDEX for each recorded set. All additions
 * have to be made before create, because IF NOT EXISTS skips a table that already exists and never
 * adds later columns to it.
 */
package com.melvenix.android.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A table built column by column. Every table gets an "_id" integer primary key first; unique
 * column sets become unique indexes.
 */
public class SQLiteTable implements TableDefinition {

    private final String tableName;
    private final List<Column> columns = new ArrayList<>();
    /**
     * Each entry becomes one unique index, and its column names keep the order they were given to
     * addUnique.
     */
    private final List<String[]> uniques = new ArrayList<>();

    public SQLiteTable(String tableName) {
        this.tableName = tableName;
    }

    public SQLiteTable addColumn(String name, Column.DataType type) {
        columns.add(new Column(name, type));
        return this;
    }

    public SQLiteTable addUnique(String... columnNames) {
        uniques.add(columnNames);
        return this;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void create(SQLiteDatabase db) {
        // Every name is wrapped in backticks, and each column's SQL type is its enum constant's
        // name, for example TEXT.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName)
                .append("` (`").append(BaseColumns._ID).append("` INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column column : columns) {
            sql.append(", `").append(column.getName()).append("` ").append(column.getType().name());
        }
        sql.append(")");
        db.execSQL(sql.toString());
        for (String[] unique : uniques) {
            // The index name joins the table and column names, so table chat with unique (groupId,
            // msgId) gives index_chat_groupId_msgId on (`groupId`, `msgId`).
            StringBuilder index = new StringBuilder("CREATE UNIQUE INDEX IF NOT EXISTS `index_")
                    .append(tableName);
            StringBuilder cols = new StringBuilder();
            for (int i = 0; i < unique.length; i++) {
                index.append('_').append(unique[i]);
                // Only the first column is written without a leading comma.
                cols.append(i == 0 ? "" : ", ").append('`').append(unique[i]).append('`');
            }
            index.append("` ON `").append(tableName).append("` (").append(cols).append(")");
            db.execSQL(index.toString());
        }
    }
}
