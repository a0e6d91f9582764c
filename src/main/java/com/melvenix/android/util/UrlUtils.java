package com.melvenix.android.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppGlobals;

/**
 * Server addresses built from the base URL setting (AppGlobals.getBaseUrl).
 */
public class UrlUtils {

    /**
     * A path under the base URL, joined with one slash. A full http(s) URL is returned as given.
     */
    public static String getFullUrl(String path) {
        String base = AppGlobals.getBaseUrl();
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        if (!baseSlash && !pathSlash) {
            return base + "/" + path;
        }
        return base + path;
    }

    public static String buildUrl(String path) {
        return getFullUrl(path);
    }

    public static String getUrl(String path) {
        return getFullUrl(path);
    }

    /**
     * The query parameters of a URL, in order; empty for null or a URL without a query.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
