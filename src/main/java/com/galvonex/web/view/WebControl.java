/*
 * Wraps one platform WebView together with a loader listener and an ActivityHolder that finds the
 * hosting activity. By default the listener loads each url the loader starts straight into the web
 * view and ignores portal page data; setLoaderListener replaces that behaviour. onDestroy stops
 * and destroys the web view, after which it cannot load again.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import fd.WebLoader;
import hd.PortalPageData;

/**
 * Drives one web view: loads what its loader delivers and knows the screen that shows it.
 */
public class WebControl {

    private final WebView webView;
    private final ActivityHolder activityHolder;
    private WebLoader.WebLoaderListener loaderListener;

    /**
     * Package-private, so the web container in this package builds it around the WebView it
     * created.
     */
    WebControl(WebView webView) {
        this.webView = webView;
        this.activityHolder = new ActivityHolder(webView);
        this.loaderListener = new WebLoader.WebLoaderListener() {
            @Override
            public void onStartLoadUrl(String url) {
                WebControl.this.webView.loadUrl(url);
            }

            // Page data is dropped here; a listener installed through setLoaderListener can act on
            // it instead.
            @Override
            public void onDataAvailable(PortalPageData data) {
            }
        };
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The engine pages are loaded with.
     */
    public WebView getWebEngine() {
        return webView;
    }

    public WebLoader.WebLoaderListener getLoaderListener() {
        return loaderListener;
    }

    public void setLoaderListener(WebLoader.WebLoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public ActivityHolder getActivityHolder() {
        return activityHolder;
    }

    public void onDestroy() {
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * The screen the web view is shown in, found through its context.
     */
    public static class ActivityHolder {
        private final WebView webView;

        ActivityHolder(WebView webView) {
            this.webView = webView;
        }

        public Activity getActivity() {
            Context context = webView.getContext();
            // Walks down wrapper chains such as a MutableContextWrapper whose base is swapped
            // between a screen and the application. The Application is itself a ContextWrapper, so
            // the walk passes through it to its base, which is not one, and ends with null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public boolean isAlive() {
            Activity activity = getActivity();
            // No activity, or one that is finishing or destroyed, reports false.
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
    }
}
