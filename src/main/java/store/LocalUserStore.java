/*
 * Wraps one private SharedPreferences file in a single shared instance, created on first use from
 * the application context so it does not hold an activity. Getters fall back to "", 0, 0L or the
 * caller's default when a key is missing, so a missing value and a stored empty or zero value read
 * the same. Every setter writes with apply. The named getters are fixed-key reads through
 * getString.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.core.AppGlobals;

/**
 * The logged-in user's local record (ids, tokens, login name and small per-user values), kept in
 * the SharedPreferences file "xt_local_user".
 */
public class LocalUserStore {

    /**
     * Volatile so a thread that sees a non-null instance also sees its prefs field fully set,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile LocalUserStore instance;

    private final SharedPreferences prefs;

    private LocalUserStore(Context context) {
        prefs = context.getSharedPreferences("xt_local_user", Context.MODE_PRIVATE);
    }

    public static LocalUserStore getInstance() {
        if (instance == null) {
            synchronized (LocalUserStore.class) {
                // Checked again under the lock so two threads that both passed the first check
                // still build only one store.
                if (instance == null) {
                    instance = new LocalUserStore(AppGlobals.getApplication());
                }
            }
        }
        return instance;
    }

    /** A missing key reads as "". */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply returns before the disk write finishes, but a read right after already sees the
        // new value in memory.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getLoginUserName() {
        return getString("login_user_name");
    }

    public void setLoginUserName(String name) {
        putString("login_user_name", name);
    }

    public String getUserId() {
        return getString("xt_me_userId");
    }

    public String getOpenEid() {
        return getString("open_eid");
    }

    public String getToken() {
        return getString("token");
    }

    public String getOpenToken() {
        return getString("openToken");
    }

    /** The group whose chat is open now, "" when none. */
    public String getGroupId() {
        return getString("current_group_id");
    }

    /** Headers that authorise a request for the user's own files. */
    public Map<String, String> getHeaders() {
        // A new map on each call, so a caller may add its own headers without changing anyone
        // else's; with no stored token the header value is "".
        Map<String, String> headers = new HashMap<>();
        headers.put("openToken", getOpenToken());
        return headers;
    }
}
