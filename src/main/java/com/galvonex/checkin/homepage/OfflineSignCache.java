package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.database.DASignOfflineData;

import java.util.List;

/**
 * The offline signs still waiting to be sent, as the offline table holds them.
 */
public class OfflineSignCache {

    private static final OfflineSignCache INSTANCE = new OfflineSignCache();

    public static OfflineSignCache getInstance() {
        return INSTANCE;
    }

    public List<DASignOfflineData> getOfflineList() {
        return DatabaseLocks.getOfflineDataHelper().queryAll();
    }
}
