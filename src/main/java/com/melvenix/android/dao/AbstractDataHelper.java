package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import java.util.List;

/**
 * Base of the helpers that keep one kind of row through a content provider: subclasses name the
 * provider URI and map their items; the raw writes here go through the ContentResolver.
 */
public abstract class AbstractDataHelper<T> {

    private final Context context;

    public AbstractDataHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract Uri getContentUri();

    public abstract T query(String id);

    public abstract int update(T item);

    public abstract int delelteItem(T item);

    public abstract int deleteAll();

    public abstract void bulkInsert(List<T> items);

    public abstract int deleteMore(int count);

    public abstract CursorLoader getCursorLoader();

    protected final int update(ContentValues values, String where, String[] whereArgs) {
        return context.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    protected final Uri insert(ContentValues values) {
        return context.getContentResolver().insert(getContentUri(), values);
    }
}
