/*
 * Opens chat_app.db lazily on the first getChatAppDao call and then keeps one helper and one DAO.
 * Creating the file runs the chat_app migration, then adds a type column and makes the pair (type,
 * groupAppFID) the unique key, so a groupAppFID can appear once per type.
 */
package com.galvonex.room.base;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.galvonex.room.chatapp.ChatAppDao;

import app.core.AppGlobals;

/**
 * The database of the chat apps ("chat_app.db"): the chat_app table of ChatAppTableMigration, whose
 * rows also carry their kind (type 0: group apps, 1: chat shortcut apps).
 */
public final class ChatAppDatabase {

    private static final int VERSION = 1;

    private static SupportSQLiteOpenHelper helper;
    private static ChatAppDao chatAppDao;

    private ChatAppDatabase() {
    }

    /**
     * synchronized, so concurrent first calls build only one helper and one DAO.
     */
    public static synchronized ChatAppDao getChatAppDao() {
        if (chatAppDao == null) {
            helper = new FrameworkSQLiteOpenHelperFactory().create(
                    SupportSQLiteOpenHelper.Configuration.builder(AppGlobals.getApplication())
                            .name("chat_app.db")
                            .callback(new SupportSQLiteOpenHelper.Callback(VERSION) {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    new ChatAppTableMigration().migrate(db);
                                    // Existing rows, and inserts that give no type, get 0.
                                    db.execSQL("ALTER TABLE `chat_app` ADD COLUMN `type` INTEGER NOT NULL DEFAULT 0");
                                    // Any index on groupAppFID alone is dropped, so uniqueness
                                    // rests on the pair below.
                                    db.execSQL("DROP INDEX IF EXISTS `index_chat_app_groupAppFID`");
                                    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_app_type_groupAppFID` "
                                            + "ON `chat_app` (`type`, `groupAppFID`)");
                                }

                                @Override
                                public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                                }
                            })
                            .build());
            // The lambda asks for the writable database on each DAO call, so the file opens on
            // first use and not here.
            chatAppDao = new ChatAppDao(() -> helper.getWritableDatabase());
        }
        return chatAppDao;
    }
}
