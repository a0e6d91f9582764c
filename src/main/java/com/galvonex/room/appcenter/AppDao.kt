/*
 * Reads and rewrites the app table, mapping each row to an AppEntity. The database comes from a
 * function that is called on every operation, so each call works on whatever database the supplier
 * returns then. read maps columns to fields, and replaceAll writes the same columns; appUrl is
 * left out of both.
 */
package com.galvonex.room.appcenter

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Reads the app center's apps table.
 */
class AppDao(private val db: () -> SupportSQLiteDatabase) {

    /** The app with this id, or null when it is not stored. */
    fun query(appId: String): AppEntity? {
        // use closes the cursor even on the early return or on an exception.
        db().query("SELECT * FROM app WHERE appId = ?", arrayOf<Any>(appId)).use { c ->
            if (!c.moveToFirst()) return null
            return read(c)
        }
    }

    /** Every stored app. */
    fun all(): List<AppEntity> {
        val list = mutableListOf<AppEntity>()
        // The cursor starts before the first row, so moveToNext visits every row in turn.
        db().query("SELECT * FROM app").use { c ->
            while (c.moveToNext()) list.add(read(c))
        }
        return list
    }

    /** Makes the stored apps these. */
    fun replaceAll(apps: List<AppEntity>) {
        val database = db()
        // The delete and the inserts form one transaction: if any step throws, endTransaction runs
        // without setTransactionSuccessful, so the changes roll back and the old rows remain.
        database.beginTransaction()
        try {
            // An empty list therefore leaves the table empty.
            database.delete("app", null, null)
            for (app in apps) {
                // appId is the primary key, so a repeated id in the list keeps the later entry.
                database.insert("app", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("appId", app.appId)
                    put("appName", app.appName)
                    put("appEnName", app.appEnName)
                    put("appLogo", app.appLogo)
                    // Stored as 1 or 0; read treats only 1 as true.
                    put("isEnableHybrid", if (app.isEnableHybrid) 1 else 0)
                    put("hybridInfo", app.hybridInfo)
                    put("categoryId", app.categoryId)
                    put("categoryName", app.categoryName)
                    put("cseq", app.cseq)
                    put("fIsSelf", app.fIsSelf)
                })
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun read(c: Cursor) = AppEntity(
        appId = c.getString(c.getColumnIndexOrThrow("appId")),
        appName = c.getString(c.getColumnIndexOrThrow("appName")),
        appEnName = c.getString(c.getColumnIndexOrThrow("appEnName")),
        appLogo = c.getString(c.getColumnIndexOrThrow("appLogo")),
        isEnableHybrid = c.getInt(c.getColumnIndexOrThrow("isEnableHybrid")) == 1,
        hybridInfo = c.getString(c.getColumnIndexOrThrow("hybridInfo")),
        categoryId = c.getColumnIndexOrThrow("categoryId").let { if (c.isNull(it)) null else c.getLong(it) },
        categoryName = c.getString(c.getColumnIndexOrThrow("categoryName")),
        cseq = c.getInt(c.getColumnIndexOrThrow("cseq")),
        fIsSelf = c.getColumnIndexOrThrow("fIsSelf").let { if (c.isNull(it)) null else c.getInt(it) }
    )
}
