package biz;

import android.net.Uri;

import app.core.AppGlobals;

/**
 * Where files of one business ("xuntong", "attendance", "common", ...) are uploaded: the upload
 * url on the app's server, tagged with that business.
 */
public final class IntentRouter {

    static final String UPLOAD_PATH = "/docrest/file/uploadfile";

    private IntentRouter() {
    }

    public static String resolve(String bizType) {
        String base = AppGlobals.getBaseUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + UPLOAD_PATH + "?bizkey=" + Uri.encode(bizType == null ? "" : bizType);
    }

    public static String resolveBizType(String bizType) {
        return resolve(bizType);
    }

    public static String buildUploadUrl(String bizType) {
        return resolve(bizType);
    }

    public static String getRequestUrl(String bizType) {
        return resolve(bizType);
    }

    public static String getNetworkName(String bizType) {
        return resolve(bizType);
    }
}
