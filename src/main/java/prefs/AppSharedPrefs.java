package prefs;

import app.util2.KeyValueStore;

/**
 * Settings of the app as a whole, kept across logins.
 */
public class AppSharedPrefs extends KeyValueStore {

    private AppSharedPrefs() {
        super("app_shared_prefs");
    }

    public static AppSharedPrefs getInstance() {
        return new AppSharedPrefs();
    }
}
