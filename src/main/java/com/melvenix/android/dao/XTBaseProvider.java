/*
 * Implements ContentProvider CRUD over the single database from
 * AppDatabase.getInstance().getDatabase(). Subclasses only map a URI to a table through
 * getTableName and register paths on the shared static matcher through addUri. Every operation
 * runs inside a synchronized block on DatabaseLocks.lock, so provider calls are serialized with
 * any other code holding that lock. Writes run in a transaction and notify the same URI that query
 * registers on its cursors, so observers of a table URI hear about changes made through it. The
 * table name is resolved before the database is fetched, so an exception from getTableName leaves
 * the database untouched.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

import database.AppDatabase;

public abstract class XTBaseProvider extends ContentProvider {
    /**
     * Static, so every subclass's static initializer registers into this one instance, and match
     * codes must be unique across all subclasses of this class.
     */
    protected static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call fetches the database from AppDatabase, so creation has
        // nothing that can fail.
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (DatabaseLocks.lock) {
            String tableName = getTableName(uri);
            AppDatabase dbHelper = AppDatabase.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();
            try {
                db.beginTransaction();
                for (ContentValues v : values) {
                    // CONFLICT_IGNORE skips rows that break a constraint without throwing, while
                    // the method still returns values.length: 5 values with 2 duplicates returns
                    // 5. The "_id" argument lets an empty ContentValues insert a row with a NULL
                    // _id.
                    db.insertWithOnConflict(tableName, "_id", v,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
                // A query through this provider from another thread waits on DatabaseLocks.lock
                // until this method has returned and endTransaction has run.
                getContext().getContentResolver().notifyChange(uri, null);
                return values.length;
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
            // Reached only when the try block threw, so callers see this SQLException carrying the
            // URI instead of the underlying exception.
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        synchronized (DatabaseLocks.lock) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            qb.setTables(getTableName(uri));
            AppDatabase dbHelper = AppDatabase.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();

            // No GROUP BY or HAVING is applied; projection, selection and sort order pass through
            // unchanged.
            Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                    null, sortOrder);

            // Writes through this provider notify this exact URI, which is what makes the returned
            // cursor's observers fire.
            c.setNotificationUri(getContext().getContentResolver(), uri);

            return c;
        }
    }


    /**
     * Failures are rethrown to the caller. Observers are notified whether or not anything
     * was deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        synchronized (DatabaseLocks.lock) {
            AppDatabase dbHelper = AppDatabase.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();
            int count = 0;
            String tableName = getTableName(uri);
            try {
                db.beginTransaction();
                // A null selection deletes every row of the table, and count is the number of rows
                // removed.
                count = db.delete(tableName, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                try {
                    // Without setTransactionSuccessful having run, ending the transaction rolls
                    // the delete back.
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) throws SQLException {
        synchronized (DatabaseLocks.lock) {
            String tableName = getTableName(uri);
            AppDatabase dbHelper = AppDatabase.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();
            // Starts at 0 so that an insert that throws, or returns -1 on failure, both fall
            // through to the exception below.
            long rowID = 0;
            try {
                db.beginTransaction();
                rowID = db.insert(tableName, null, initialValues);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
            if (rowID > 0) {
                // For example, rowID 42 on a table URI yields that URI with "/42" appended.
                // Observers are notified on the table URI itself, not on this row URI.
                Uri noteUri = ContentUris.withAppendedId(uri, rowID);
                getContext().getContentResolver().notifyChange(uri, null);
                return noteUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Observers are notified only when the update succeeds. A failure is rethrown to the caller.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        synchronized (DatabaseLocks.lock) {
            AppDatabase dbHelper = AppDatabase.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();
            String tableName = getTableName(uri);
            int count = 0;
            try {
                db.beginTransaction();
                count = db
                        .update(tableName, values, selection, selectionArgs);
                db.setTransactionSuccessful();
                // Placed after setTransactionSuccessful inside the try, so an update that throws
                // skips the notification.
                getContext().getContentResolver().notifyChange(uri, null);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            // 0 when no row matched the selection.
            return count;
        }
    }

    protected static void addUri(String table, int match) {
        // Registers an exact path with no "#" wildcard, so addUri("xt_message", 13) matches the
        // table URI only. A row URI returned by insert does not match, and getTableName receives
        // UriMatcher.NO_MATCH for it.
        uriMatcher.addURI("com.sjyl.yzj.xt", table, match);
    }

    /**
     * Called at the start of every operation. Implementations must return a real table name for
     * every URI they accept, because the result goes straight into SQL.
     */
    protected abstract String getTableName(Uri uri);
}
