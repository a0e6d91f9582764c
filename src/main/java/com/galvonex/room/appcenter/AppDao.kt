package com.galvonex.room.appcenter

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Reads the app center's apps table.
 */
class AppDao(private val db: () -> SupportSQLiteDatabase) {

    /** The app with this id, or null when it is not stored. */
    fun query(appId: String): AppEntity? {
        db().query("SELECT * FROM app WHERE appId = ?", arrayOf<Any>(appId)).use { c ->
            if (!c.moveToFirst()) return null
            return AppEntity(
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
    }
}
