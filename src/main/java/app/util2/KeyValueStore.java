/*
 * Wraps one SharedPreferences file, opened by name in private mode from the application context,
 * with typed getters and putters. Each put opens its own editor and applies it at once, so reads
 * see the new value right away while the disk write happens in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppGlobals;

/**
 * A named key-value file (SharedPreferences) that any class may open by name.
 */
public class KeyValueStore {

    private final SharedPreferences prefs;

    public KeyValueStore(String name) {
        prefs = AppGlobals.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * For a missing key, the one-argument getters return 0 or null, so a stored 0 looks the same
     * as no entry. Check contains when that difference matters.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Returns a fresh editor, as getEditor does. Nothing it holds is saved until the caller calls
     * apply or commit, which is how several changes go in one write.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }
}
