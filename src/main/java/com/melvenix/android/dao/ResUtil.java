package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.GroupCacheItem;

/**
 * Group data kept on the device.
 */
public class ResUtil {

    /**
     * Drops the stored copy of a group the server reports as out of step, so it is fetched anew.
     */
    public static void resetGroupData(String groupId) {
        GroupCacheItem.deleteGroup(groupId);
    }
}
