package com.melvenix.android.data.database;

/**
 * One column of a table: its name and SQLite type.
 */
public class Column {

    public enum DataType {
        INTEGER, REAL, TEXT, BLOB
    }

    private final String name;
    private final DataType type;

    public Column(String name, DataType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }
}
