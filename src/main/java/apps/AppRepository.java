package apps;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.room.base.AppDatabase;

/**
 * The app center's apps the user has, as stored on this device.
 */
public final class AppRepository {

    private AppRepository() {
    }

    /**
     * The stored app with this id, or null when the user does not have it.
     */
    public static AppEntity find(String appId) {
        if (appId == null) {
            return null;
        }
        return AppDatabase.appDao().query(appId);
    }
}
