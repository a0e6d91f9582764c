/*
 * A SQLite store for each user, shared by the sign helpers. Every table has the same three
 * columns, so put, all and remove can work on any table given its name. Records go in and come out
 * as JSON through one Gson, so the class passed to all must match what put stored. Only one open
 * helper is cached at a time.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily check-in database. Each table keeps one record a row: its id, its time and the record
 * itself as JSON.
 */
class DailyAttendDb extends SQLiteOpenHelper {

    static final String TABLE_SIGN = "da_sign";
    static final String TABLE_POINT = "da_sign_point";
    static final String TABLE_OFFLINE = "da_sign_offline";
    static final String TABLE_CONFIG_OFFLINE = "da_sign_config_offline";

    private static final Gson GSON = new Gson();
    /**
     * The single cached helper. get replaces it when the file name or the application context
     * changes.
     */
    private static DailyAttendDb instance;

    private final Context appContext;

    private DailyAttendDb(Context appContext, String name) {
        super(appContext, name, null, 1);
        this.appContext = appContext;
    }

    /** One database a user; an empty user tag is the shared one. */
    static synchronized DailyAttendDb get(Context context, String userTag) {
        // Example: tag "u1" gives daily_attend_u1.db, while a null or "" tag gives
        // daily_attend.db.
        String name = "daily_attend" + (userTag == null || userTag.isEmpty() ? "" : "_" + userTag) + ".db";
        Context appContext = context.getApplicationContext();
        // A different user tag or context closes the cached helper and opens a new one on the
        // other file.
        if (instance == null || !name.equals(instance.getDatabaseName()) || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new DailyAttendDb(appContext, name);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_SIGN, TABLE_POINT, TABLE_OFFLINE, TABLE_CONFIG_OFFLINE}) {
            // id is the primary key, which is what lets put replace a record that has the same id.
            db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, time INTEGER, json TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void put(String table, String id, long time, Object record) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time", time);
        values.put("json", GSON.toJson(record));
        // CONFLICT_REPLACE turns a repeated id into an overwrite instead of an error.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    <T> List<T> all(String table, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Ordered by the time column ascending, oldest first. Try-with-resources closes the cursor
        // even when Gson throws.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, null, null, null, null, "time")) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    boolean remove(String table, String id) {
        // String.valueOf turns a null id into the text "null", so null is never bound. Returns
        // true when at least one row was deleted.
        return getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
