package ad;

import android.content.Context;

import app.core.AppGlobals;

/**
 * Where the fetched ad lists are kept, one entry per location, in the SharedPreferences file
 * "melvenix_ad_cache".
 */
public class AdCacheStore {

    public static final String NAME = "melvenix_ad_cache";

    /** Forgets every cached ad list. */
    public static void clear() {
        AppGlobals.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
