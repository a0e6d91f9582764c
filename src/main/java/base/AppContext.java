package base;

import android.app.Application;

import app.core.AppGlobals;

/**
 * Access to the Application held by AppGlobals; the member names are the ones callers use.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Application get() {
        return AppGlobals.getApplication();
    }

    public static Application getContext() {
        return AppGlobals.getApplication();
    }

    public static Application getAppContext() {
        return AppGlobals.getApplication();
    }

    public static Application getApplication() {
        return AppGlobals.getApplication();
    }

    public static Application getApp() {
        return AppGlobals.getApplication();
    }

    public static Application getInstance() {
        return AppGlobals.getApplication();
    }
}
