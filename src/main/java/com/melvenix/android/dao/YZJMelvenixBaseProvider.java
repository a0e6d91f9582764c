/*
 * Provides the same ContentProvider CRUD as XTBaseProvider, but against
 * AppDatabaseManager.getInstance().getDatabase(), with its own static matcher and authority. Every
 * operation holds DatabaseLocks.lock, so it is serialized with the XT provider as well. Subclasses
 * supply getTableName and register paths through addUri. Unlike the XT base, exceptions from
 * beginTransaction and endTransaction are not caught here.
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

import storage.AppDatabaseManager;

public abstract class YZJMelvenixBaseProvider extends ContentProvider {
	/**
	 * Separate from XTBaseProvider's matcher, so codes registered here, such as
	 * YZJkdweiboProvider's 16 and 17, never collide with XT codes.
	 */
	protected static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		synchronized (DatabaseLocks.lock) {
			String tableName = getTableName(uri);
			AppDatabaseManager dbHelper = AppDatabaseManager.getInstance();
			SQLiteDatabase db = dbHelper.getDatabase();
			// Called outside the try, so if it throws, no endTransaction runs and the original
			// exception propagates instead of the SQLException below.
			db.beginTransaction();
			try {
				for (ContentValues v : values) {
					db.insertWithOnConflict(tableName, "_id", v,
							SQLiteDatabase.CONFLICT_IGNORE);
				}
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
				return values.length;
			}catch (Exception e)
			{}
			finally {
				// Not wrapped, so an exception here escapes, replacing the return value or the
				// SQLException.
				db.endTransaction();
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		synchronized (DatabaseLocks.lock) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(getTableName(uri));
			AppDatabaseManager dbHelper = AppDatabaseManager.getInstance();
			SQLiteDatabase db = dbHelper.getDatabase();
			Cursor c = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			// Writes through this provider notify this same URI, so the cursor's observers fire on
			// them.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		synchronized (DatabaseLocks.lock) {
			AppDatabaseManager dbHelper = AppDatabaseManager.getInstance();
			SQLiteDatabase db = dbHelper.getDatabase();
			String tableName = getTableName(uri);
			int count = 0;
			db.beginTransaction();
			try {
				count = db.delete(tableName, selection, selectionArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Runs only when neither the delete nor endTransaction threw, because it sits after
			// the finally block.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) throws SQLException {
		synchronized (DatabaseLocks.lock) {
			String tableName = getTableName(uri);
			AppDatabaseManager dbHelper = AppDatabaseManager.getInstance();
			SQLiteDatabase db = dbHelper.getDatabase();
			long rowID = 0;
			db.beginTransaction();
			try {
				rowID = db.insert(tableName, null, initialValues);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			}finally {
				db.endTransaction();
			}
			// rowID stays 0 when the insert threw, and is -1 when it failed without throwing; both
			// lead to the exception.
			if (rowID > 0) {
				Uri noteUri = ContentUris.withAppendedId(uri, rowID);
				getContext().getContentResolver().notifyChange(uri, null);
				return noteUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		synchronized (DatabaseLocks.lock) {
			AppDatabaseManager dbHelper = AppDatabaseManager.getInstance();
			SQLiteDatabase db = dbHelper.getDatabase();
			String tableName = getTableName(uri);
			int count = 0;
			db.beginTransaction();
			try {
				count = db
						.update(tableName, values, selection, selectionArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Unlike XTBaseProvider's update, this sits after the finally block, but it is still
			// reached only when nothing threw.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	protected static void addUri(String table, int match) {
		// A different authority from XTBaseProvider's, so neither matcher ever matches the other
		// provider's URIs.
		uriMatcher.addURI("com.sjyl.yzj.yzj.db", table, match);
	}

	protected abstract String getTableName(Uri uri);
}
