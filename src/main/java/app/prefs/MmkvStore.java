/*
 * Wraps one named MMKV store, opened in multi-process mode, with typed reads and writes;
 * subclasses supply the name. YzjPrefs compares getName with a freshly built name to decide
 * whether a cached store still belongs to the current user. Each method checks mmkv for null
 * first: reads then return false, 0, null or the passed default, and writes do nothing.
 */
package app.prefs;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MmkvStore {

    private MMKV mmkv;
    private String name;

    protected MmkvStore(String name) {
        this.name = name;
        // The name picks the MMKV file, so two stores built with the same name share data.
        mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public boolean contains(String key) {
        return (mmkv != null) && mmkv.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return (mmkv != null) && mmkv.decodeBool(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // When mmkv is null this gives false rather than defValue.
        return (mmkv != null) && mmkv.decodeBool(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return (mmkv != null) ? mmkv.decodeFloat(key, defValue) : 0;
    }

    public int getInt(String key) {
        return (mmkv != null) ? mmkv.decodeInt(key) : 0;
    }

    public int getInt(String key, int defValue) {
        return (mmkv != null) ? mmkv.decodeInt(key, defValue) : defValue;
    }

    public long getLong(String key) {
        return (mmkv != null) ? mmkv.decodeLong(key) : 0;
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return (mmkv != null) ? mmkv.decodeParcelable(key, tClass) : null;
    }

    public String getString(String key) {
        return (mmkv != null) ? mmkv.decodeString(key) : null;
    }

    public String getString(String key, String defValue) {
        return (mmkv != null) ? mmkv.decodeString(key, defValue) : defValue;
    }

    public Set<String> getStringSet(String key) {
        return (mmkv != null) ? mmkv.decodeStringSet(key) : null;
    }

    public void putBoolean(String key, boolean value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putFloat(String key, float value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putInt(String key, int value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putParcelable(String key, Parcelable value) {
        if (mmkv != null) {
            // A null Parcelable removes the key instead of encoding it.
            if (value == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, value);
            }
        }
    }

    public void putString(String key, String value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public void putStringSet(String key, Set<String> value) {
        if (mmkv != null) {
            // A null set removes the key instead of encoding it.
            if (value == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, value);
            }
        }
    }

    public void remove(String key) {
        if (mmkv != null) {
            mmkv.remove(key);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Raw MMKV handle for operations that are not wrapped here; calls made on it skip this class's
     * null checks.
     */
    public MMKV getMmkv() {
        return mmkv;
    }
}
