package cache;

import com.melvenix.android.dao.CacheDao;

import app.util2.PersonCache;

/**
 * The caches of the signed-in user's company, cleared before another company is entered.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the cached sessions, messages and participants, and a picked-person hand-over.
     */
    public void clear() {
        CacheDao.getInstance().clear();
        PersonCache.getInstance().clear();
    }
}
