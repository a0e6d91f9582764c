package com.melvenix.android.dao;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.AppDatabase;

/**
 * The lock every database write of the app holds, and the start and switch of the user's
 * database.
 */
public class DatabaseLocks {

    public static final Object lock = new Object();

    /** Opens the current user's database, creating its tables on first use. */
    public static void initDatabase() {
        synchronized (lock) {
            AppDatabase.getInstance().getWritableDatabase();
        }
    }

    /** Closes the database before the user changes; the next use opens the new user's file. */
    public static void reset() {
        synchronized (lock) {
            AppDatabase.reset();
        }
    }

    /** The database that holds the group's rows (all groups live in the user's database). */
    public static SQLiteDatabase getGroupDatabase(String groupId, boolean create) {
        return AppDatabase.currentDatabase();
    }
}
