package com.melvenix.android.data.prefs;

import app.prefs.YzjPrefs;

/**
 * Gray-release switches of the current team, kept in the team's store (0 when unset).
 */
public class TeamGrayHelper {

    public static int getInt(String key) {
        return YzjPrefs.getTeamStoreStatic().getInt(key, 0);
    }

    public static int getGrayValue(String key) {
        return getInt(key);
    }
}
