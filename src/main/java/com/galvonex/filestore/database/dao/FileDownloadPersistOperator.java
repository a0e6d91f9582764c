/*
 * Keeps download records in a SQLite table of their own, in one database file per download folder
 * path. The constructor names the file after the hex hash of the folder path. query reads the
 * matching rows, newest download first, into YzjStorageData objects. save inserts a record or
 * replaces the one with the same file_key, and delete removes the rows a selection matches. The
 * helper opens the database lazily on the first call that needs it.
 */
package com.galvonex.filestore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.AppFilePaths;

import java.util.ArrayList;
import java.util.List;

import filestore.FileOperator;

/**
 * The download records of the current download folder, in a database of their own: each user's
 * download folder gets its own file.
 */
public class FileDownloadPersistOperator implements FileOperator {

    private static final String TABLE = "download_file";

    private final Helper helper;

    public FileDownloadPersistOperator(Context context) {
        String folder = AppFilePaths.getFileDownloadPath();
        // The folder is read once, here, so a later change of the download path leaves this
        // operator on the same file. Integer.toHexString prints a negative hash as its two's
        // complement, so the name never holds a minus sign.
        helper = new Helper(context, "file_download_" + Integer.toHexString(folder.hashCode()) + ".db");
    }

    @Override
    public List<YzjStorageData> query(String selection, String[] selectionArgs) {
        List<YzjStorageData> list = new ArrayList<>();
        // A null selection returns every row. try-with-resources closes the cursor even when a
        // column lookup throws.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, selectionArgs,
                null, null, "download_time DESC")) {
            while (c.moveToNext()) {
                YzjStorageData data = new YzjStorageData();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent,
                // ending the query with no partial list.
                data.fileKey = c.getString(c.getColumnIndexOrThrow("file_key"));
                data.source = c.getString(c.getColumnIndexOrThrow("source"));
                data.sourceName = c.getString(c.getColumnIndexOrThrow("source_name"));
                data.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                data.displayName = c.getString(c.getColumnIndexOrThrow("display_name"));
                data.fileExt = c.getString(c.getColumnIndexOrThrow("file_ext"));
                data.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
                data.downloadTime = c.getLong(c.getColumnIndexOrThrow("download_time"));
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public void save(YzjStorageData data) {
        ContentValues values = new ContentValues();
        values.put("file_key", data.fileKey);
        values.put("source", data.source);
        values.put("source_name", data.sourceName);
        values.put("file_name", data.fileName);
        values.put("display_name", data.displayName);
        values.put("file_ext", data.fileExt);
        values.put("file_size", data.fileSize);
        values.put("download_time", data.downloadTime);
        // file_key is the primary key, so saving a record whose key already exists replaces the
        // whole row rather than failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public int delete(String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection removes them all.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The PRIMARY KEY on file_key is what lets save replace instead of duplicate.
            db.execSQL("CREATE TABLE " + TABLE + " (file_key TEXT PRIMARY KEY, source TEXT, source_name TEXT,"
                    + " file_name TEXT, display_name TEXT, file_ext TEXT, file_size INTEGER, download_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
