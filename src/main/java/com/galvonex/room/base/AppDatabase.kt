package com.galvonex.room.base

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.core.AppGlobals
import com.galvonex.room.appcenter.AppDao
import com.galvonex.room.webTask.WebTaskDao

/**
 * The app's own database ("yzj_app.db", shared by all users): floating web tasks and the app
 * center's apps. Its tables are the ones the migrations of this package create.
 */
object AppDatabase {

    private const val VERSION = 10

    private val helper: SupportSQLiteOpenHelper by lazy {
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(AppGlobals.getApplication())
                .name("yzj_app.db")
                .callback(object : SupportSQLiteOpenHelper.Callback(VERSION) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        WebTaskTableMigration().migrate(db)
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS `app` (`appId` TEXT NOT NULL, `appName` TEXT, " +
                                    "`appEnName` TEXT, `appLogo` TEXT, `isEnableHybrid` INTEGER NOT NULL, " +
                                    "`hybridInfo` TEXT, `categoryId` INTEGER, `categoryName` TEXT, " +
                                    "`cseq` INTEGER NOT NULL, `fIsSelf` INTEGER, PRIMARY KEY(`appId`))"
                        )
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                        onCreate(db)
                    }
                })
                .build()
        )
    }

    private val webTaskDao by lazy { WebTaskDao { helper.writableDatabase } }
    private val appDao by lazy { AppDao { helper.writableDatabase } }

    @JvmStatic
    fun webTaskDao(): WebTaskDao = webTaskDao

    @JvmStatic
    fun appDao(): AppDao = appDao
}
