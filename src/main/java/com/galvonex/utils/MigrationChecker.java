package com.galvonex.utils;

import app.prefs.AppPrefs;

/**
 * Whether data from an older install still waits to be moved over (DataMigrateActivity does it).
 */
public final class MigrationChecker {

    private MigrationChecker() {
    }

    public static boolean needsMigration() {
        return !AppPrefs.isMigrated();
    }
}
