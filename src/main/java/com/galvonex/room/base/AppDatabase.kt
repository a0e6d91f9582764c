package com.galvonex.room.base

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.core.AppGlobals
import com.galvonex.room.appcenter.AppDao
import com.galvonex.room.webTask.WebTaskDao
import store.LocalUserStore

/**
 * The app's own databases: the app center's apps in "yzj_app.db", shared by all users, and the
 * floating web tasks in the logged-in user's "yzj_app_" plus the user's id (".db"). Their tables are
 * the ones the migrations of this package create.
 */
object AppDatabase {

    private const val VERSION = 10

    private val helper: SupportSQLiteOpenHelper by lazy { open("yzj_app.db") }
    private var userHelper: SupportSQLiteOpenHelper? = null

    /** The stored user's file, reopened when the user id changes. */
    @Synchronized
    private fun userDatabase(): SupportSQLiteDatabase {
        val name = "yzj_app_" + LocalUserStore.getInstance().getString("xt_me_id") + ".db"
        if (userHelper?.databaseName != name) {
            userHelper?.close()
            userHelper = open(name)
        }
        return userHelper!!.writableDatabase
    }

    private fun open(name: String): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(AppGlobals.getApplication())
                .name(name)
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

    private val webTaskDao by lazy { WebTaskDao { userDatabase() } }
    private val appDao by lazy { AppDao { helper.writableDatabase } }

    @JvmStatic
    fun webTaskDao(): WebTaskDao = webTaskDao

    @JvmStatic
    fun appDao(): AppDao = appDao
}
