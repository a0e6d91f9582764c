// Stand-in for the WCDB SDK (native SQLite): the query builder handed on to android.database.sqlite.
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return SQLiteDatabase.wrap(builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
    }
}
