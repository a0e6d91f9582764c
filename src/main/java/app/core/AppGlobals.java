/*
 * Holds process-wide values in static fields: the Application, the current top Activity, app id,
 * home URI, debug flag and base URL. Setters must run before getters that depend on them.
 * getApplication fails until setApplication has been called. setBaseUrl also pushes the new value
 * to AppConfig.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class AppGlobals {

    private static Application application;
    @SuppressLint("StaticFieldLeak")
    private static Activity topActivity;
    private static String appId = "YOUR_APP_ID";
    private static Uri homeUri;
    private static boolean debuggable;

    /**
     * Initial value comes from the system property yzj.baseUrl, with a fixed fallback when that
     * property is absent.
     */
    private static String baseUrl = System.getProperty("yzj.baseUrl", "https://portal.example");

    /**
     * 获取 Application 实例
     *
     * @return Application对象
     */
    public static Application getApplication() {
        // Throws NullPointerException with this message if setApplication was never called.
        return Objects.requireNonNull(application, "u should register app first");
    }

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    public static void setTopActivity(Activity activity){
        AppGlobals.topActivity = activity;
    }

    @Nullable
    public static Activity getTopActivity() {
        // A finishing activity is dropped on read, so callers get null instead of it and the field
        // stops holding it.
        if (topActivity != null && topActivity.isFinishing()) {
            topActivity = null;
        }
        return topActivity;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppGlobals.appId = appId;
    }

    public static Uri getHomeUri() {
        return homeUri;
    }

    public static void setDebuggable(boolean debuggable) {
        AppGlobals.debuggable = debuggable;
    }

    public static void setHomeUri(Uri homeUri) {
        AppGlobals.homeUri = homeUri;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(@NonNull String baseUrl) {
        AppGlobals.baseUrl = baseUrl;
        // The field is updated before the notification, so getBaseUrl already returns the new
        // value while AppConfig reacts.
        config.AppConfig.onBaseUrlChanged(baseUrl);
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
