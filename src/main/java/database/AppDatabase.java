/*
 * Opens one SQLiteOpenHelper per user, naming the file from the stored "xt_me_id", plus a WCDB
 * handle on the same path. getInstance checks the name on each call. When the stored id has
 * changed, it closes the old helper and handle before opening the new file. reset closes without
 * opening anything. The static entry points lock on the class, while getDatabase and close lock on
 * the instance.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.galvonex.checkin.data.database.DASignConfigOfflineItem;
import com.galvonex.checkin.data.database.DASignItem;
import com.galvonex.checkin.data.database.DASignOfflineItem;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.database.TableDefinition;

import app.core.AppGlobals;
import store.LocalUserStore;

/**
 * The logged-in user's cache database, file "xt_" plus the user's id (".db"): sessions, messages,
 * participants, persons and drafts. A different user gets a different file; getInstance follows
 * the stored user id.
 */
public class AppDatabase {

    private static final int VERSION = 1;

    private static AppDatabase instance;

    private final String name;
    private final Helper helper;
    private com.tencent.wcdb.database.SQLiteDatabase wcdbDatabase;

    private AppDatabase(Context context, String name) {
        this.name = name;
        this.helper = new Helper(context, name);
        // Write-ahead logging is turned on before the helper opens any database.
        helper.setWriteAheadLoggingEnabled(true);
    }

    public static synchronized AppDatabase getInstance() {
        String name = databaseName();
        // Comparing names means a login as another user, or a cleared id, switches files on the
        // next call even without reset. For example, id "42" gives "xt_42.db"; once the id becomes
        // "57", the next call closes that handle and opens "xt_57.db".
        if (instance == null || !instance.name.equals(name)) {
            if (instance != null) {
                instance.close();
            }
            instance = new AppDatabase(AppGlobals.getApplication(), name);
        }
        return instance;
    }

    /** The current user's database as the content providers use it. */
    public static com.tencent.wcdb.database.SQLiteDatabase currentDatabase() {
        // Resolved on every call, so it returns the current user's handle. A handle kept from an
        // earlier call may since have been closed by a user switch.
        return getInstance().getDatabase();
    }

    /** Closes the open database; the next getInstance opens the current user's file. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private static String databaseName() {
        String userId = LocalUserStore.getInstance().getString("xt_me_id");
        // With no stored id the name is "xt_guest.db", one file shared by every session without a
        // user id.
        return "xt_" + (TextUtils.isEmpty(userId) ? "guest" : userId) + ".db";
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public synchronized com.tencent.wcdb.database.SQLiteDatabase getDatabase() {
        if (wcdbDatabase == null) {
            // getWritableDatabase creates the file and runs onCreate on first use, so the WCDB
            // handle opens a file that already has its tables.
            String path = getWritableDatabase().getPath();
            wcdbDatabase = com.tencent.wcdb.database.SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return wcdbDatabase;
    }

    /**
     * The WCDB handle is closed first and set to null, so a later getDatabase on this instance
     * would open it again.
     */
    private synchronized void close() {
        if (wcdbDatabase != null) {
            wcdbDatabase.close();
            wcdbDatabase = null;
        }
        helper.close();
    }

    private static final class Helper extends SQLiteOpenHelper {

        /**
         * Each table listed here is created in every user's file, in this order.
         */
        private static final TableDefinition[] TABLES = {
                GroupCacheItem.TABLE,
                PublicGroupCacheItem.TABLE,
                MsgCacheItem.TABLE,
                ParticipantCacheItem.TABLE,
                PersonDao.PERSON_TABLE,
                PersonDao.SECRET_PERSON_TABLE,
                XTMessageDataHelper.DRAFT_TABLE,
                DASignItem.TABLE,
                DASignOfflineItem.TABLE,
                DASignConfigOfflineItem.TABLE,
                DASignPointItem.TABLE,
                FileDownloadStoreItem.TABLE,
        };

        Helper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableDefinition table : TABLES) {
                table.create(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading only reruns every table's create; there is no separate migration step.
            onCreate(db);
        }
    }
}
