package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sjyl.yzj.R;

import org.json.JSONObject;

import web.JsWebView;

/**
 * The app's web container: a web view and its {@link WebControl}. It may be created on a
 * {@link android.content.MutableContextWrapper} before any screen shows it. Bridge replies reach the
 * page's {@link #CALLBACK} function.
 */
public class SampleWebView extends FrameLayout implements JsWebView {

    public static final String CALLBACK = "jsBridgeCallback";

    private static final String USER_AGENT_MARK = " Yzj";

    private final WebControl webControl;
    private int webCore;

    @SuppressLint("SetJavaScriptEnabled")
    public SampleWebView(Context context) {
        super(context);
        WebView webView = new WebView(context);
        webView.setId(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webControl = new WebControl(webView);
        setDisableYzjUserAgent(false);
    }

    public WebControl getWebControl() {
        return webControl;
    }

    /**
     * Which engine the page asked for; the platform web view serves every one here.
     */
    public void setWebCore(int webCore) {
        this.webCore = webCore;
    }

    /**
     * Pages see the app's mark in the user agent unless it is disabled.
     */
    public void setDisableYzjUserAgent(boolean disable) {
        WebView webView = webControl.getWebView();
        String agent = webView.getSettings().getUserAgentString();
        agent = agent == null ? "" : agent.replace(USER_AGENT_MARK, "");
        webView.getSettings().setUserAgentString(disable ? agent : agent + USER_AGENT_MARK);
    }

    @Override
    public void sendCallback(String callbackId, String action, String resultJson) {
        webControl.getWebView().evaluateJavascript("window." + CALLBACK + " && " + CALLBACK + "("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(action) + "," + resultJson + ")", null);
    }
}
