package storage;

import com.tencent.wcdb.database.SQLiteDatabase;

import database.AppDatabase;

/**
 * The person tables' database, which is the user's one cache database.
 */
public class AppDatabaseManager {

    private static final AppDatabaseManager INSTANCE = new AppDatabaseManager();

    public static AppDatabaseManager getInstance() {
        return INSTANCE;
    }

    public SQLiteDatabase getDatabase() {
        return AppDatabase.currentDatabase();
    }
}
