package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens web pages and light apps in {@link WebActivity}. A light app given only by id opens at
 * the home url the app list gave for it ({@link #setAppUrl}).
 */
public final class LightAppUIHelper {

    private static final Map<String, String> APP_URLS = new ConcurrentHashMap<>();

    private LightAppUIHelper() {
    }

    /**
     * Records a light app's home url, as the app list from the server gives it.
     */
    public static void setAppUrl(String appId, String url) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            APP_URLS.remove(appId);
        } else {
            APP_URLS.put(appId, url);
        }
    }

    static String getAppUrl(String appId) {
        return appId == null ? null : APP_URLS.get(appId);
    }

    public static void goToWeb(Context context, WebParams.Builder builder) {
        goToWeb(context, builder.create());
    }

    public static void goToWeb(Context context, WebParams params) {
        if (context == null || params == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_WEB_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goToUrl(Context context, String url) {
        goToUrl(context, url, null);
    }

    public static void goToUrl(Context context, String url, String title) {
        goToWeb(context, new WebParams.Builder().url(url).title(title));
    }

    public static void goToUrl(Context context, String url, String title, int type) {
        goToWeb(context, new WebParams.Builder().url(url).title(title).setType(type));
    }

    public static void goToApp(Context context, String appId) {
        goToApp(context, appId, null, null);
    }

    /**
     * A given url opens instead of the app's home page.
     */
    public static void goToApp(Context context, String appId, String title, String url) {
        goToWeb(context, new WebParams.Builder().appId(appId).title(title).url(url));
    }

    /**
     * Opens the light app's home page with {@code urlParam} added to its query.
     */
    public static void goToAppUrl(Context context, String appId, String urlParam) {
        goToWeb(context, new WebParams.Builder().appId(appId).setUrlParam(urlParam));
    }

    /**
     * As {@link #goToAppUrl(Context, String, String)}, remembering the cloudhub url it came from.
     * The page opens as a full screen whatever the mobile mode.
     */
    public static void goToAppUrl(Context context, String appId, String urlParam, int mobileMode, String scheme) {
        WebParams params = new WebParams.Builder().appId(appId).setUrlParam(urlParam).create();
        params.setOriginalCloudhubUrl(scheme);
        goToWeb(context, params);
    }
}
