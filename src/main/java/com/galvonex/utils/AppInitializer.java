package com.galvonex.utils;

import com.dornemex.eas.eclite.model.Me;

import app.prefs.AppPrefs;

/**
 * Loads the stored user and the app settings once at start-up, before the screens read them.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init() {
        AppPrefs.getInstance();
        Me.get();
    }
}
