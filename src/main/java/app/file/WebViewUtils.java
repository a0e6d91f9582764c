/*
 * Builds webview call strings through BaseWebUtils. Two helpers pass code 1080 and the prefix
 * "yzj_webview_", differing only in the ShareInfo argument, while callWebviewRaw uses
 * buildRawCall.
 */
package app.file;

import app.util2.BaseWebUtils;
import app.util2.ShareInfo;

/**
 * webview 原生交互封装类
 */
public class WebViewUtils extends BaseWebUtils {

    public static String withWebviewPrefix(String data) {
        // The prefix is added only when absent, so "a" and "yzj_webview_a" both give
        // "yzj_webview_a".
        return data.startsWith("yzj_webview_") ? data : "yzj_webview_" + data;
    }

    public static String callWebview(String data, String event) {
        return BaseWebUtils.buildCall(1080, data, event, "yzj_webview_", null, null);
    }

    public static String callWebviewWithCallback(String data, String event, ShareInfo info) {
        return BaseWebUtils.buildCall(1080, data, event, "yzj_webview_", null, info);
    }

    public static String callWebviewRaw(String data, String event, ShareInfo info) {
        return BaseWebUtils.buildRawCall(data, event, info);
    }
}
