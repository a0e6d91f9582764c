package app.prefs;

import ad.AdCacheStore;

import app.util2.KeyValueStore;

public class AdPrefs {
    /**
     * Store for ad flags in "melvenix_common_ad", created on first use.
     */
    private static KeyValueStore store;

    private static KeyValueStore getStore() {
        if (store == null) {
            store = new KeyValueStore("melvenix_common_ad");
        }
        return store;
    }

    public static boolean getBool(final String key) {
        // A missing key reads as false.
        return getStore().getBoolean(key, false);
    }

    public static void putBool(final String key, final boolean value) {
        getStore().putBoolean(key, value);
    }

    /**
     * The ad cache is cleared first, then every key in the store.
     */
    public static void clear() {
        AdCacheStore.clear();
        getStore().getEditor().clear().commit();
    }

    /** Whether the ad with this key was already shown and closed. */
    public static boolean isAdShown(final String key) {
        return getBool(key);
    }

    public static void markAdClosed(final String key, final boolean closed) {
        putBool(key, closed);
    }
}
