/*
 * Stores web tasks in the web_task table through raw SQLite calls, one row per WebTaskEntity keyed
 * by uid. The all property runs a fresh query on each read and builds entities newest snapshot
 * first; insert and update write every column through the same ContentValues mapping, and the
 * delete calls remove by uid or empty the table.
 */
package com.galvonex.room.webTask

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Reads and writes the web_task table.
 */
class WebTaskDao(private val db: () -> SupportSQLiteDatabase) {

    val all: List<WebTaskEntity>
        get() {
            val list = mutableListOf<WebTaskEntity>()
            // getColumnIndexOrThrow throws if the table lacks one of these columns.
            db().query("SELECT * FROM web_task ORDER BY snapshotTime DESC").use { c ->
                while (c.moveToNext()) {
                    list.add(
                        WebTaskEntity(
                            c.getString(c.getColumnIndexOrThrow("uid")),
                            c.getInt(c.getColumnIndexOrThrow("taskType")),
                            c.getLong(c.getColumnIndexOrThrow("snapshotTime")),
                            c.getString(c.getColumnIndexOrThrow("snapshotPath")),
                            c.getInt(c.getColumnIndexOrThrow("snapshotWidth")),
                            c.getInt(c.getColumnIndexOrThrow("snapshotHeight")),
                            c.getString(c.getColumnIndexOrThrow("paramsJson"))
                        )
                    )
                }
            }
            return list
        }

    fun insert(entity: WebTaskEntity) {
        // A row that breaks a unique or primary key constraint is replaced rather than rejected.
        db().insert("web_task", SQLiteDatabase.CONFLICT_REPLACE, values(entity))
    }

    fun update(entity: WebTaskEntity) {
        // Matches by uid; with CONFLICT_REPLACE a clash with another row's unique value replaces
        // that row.
        db().update("web_task", SQLiteDatabase.CONFLICT_REPLACE, values(entity), "uid = ?", arrayOf(entity.uid))
    }

    fun delete(entity: WebTaskEntity) {
        db().delete("web_task", "uid = ?", arrayOf(entity.uid))
    }

    fun deleteAll() {
        // A null where clause deletes every row.
        db().delete("web_task", null, null)
    }

    private fun values(entity: WebTaskEntity) = ContentValues().apply {
        put("uid", entity.uid)
        put("taskType", entity.taskType)
        put("snapshotTime", entity.snapshotTime)
        put("snapshotPath", entity.snapshotPath)
        put("snapshotWidth", entity.snapshotWidth)
        put("snapshotHeight", entity.snapshotHeight)
        // A null paramsJson is stored as SQL NULL.
        put("paramsJson", entity.paramsJson)
    }
}
