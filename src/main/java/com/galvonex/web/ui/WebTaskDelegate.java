package com.galvonex.web.ui;

import android.app.Activity;
import android.content.MutableContextWrapper;

import com.galvonex.web.task.CacheViewWrapper;
import com.galvonex.web.view.WebControl;

/**
 * Moves a kept web view between the screens that show it: the view's context becomes the new
 * screen, or the application when none shows it, and the floating task is told.
 */
public class WebTaskDelegate {

    private final WebControl webControl;
    private CacheViewWrapper wrapper;

    public WebTaskDelegate(WebControl webControl) {
        this.webControl = webControl;
    }

    public void attach(CacheViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void release() {
        wrapper = null;
    }

    /**
     * Called by a web screen when it takes the view (activity) or lets it go (null).
     */
    public void onActivityChanged(Activity activity) {
        if (webControl.getWebView().getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper context = (MutableContextWrapper) webControl.getWebView().getContext();
            context.setBaseContext(activity != null ? activity : context.getApplicationContext());
        }
        if (wrapper != null && wrapper.getActivityListener() != null) {
            wrapper.getActivityListener().onActivityChanged(activity);
        }
    }
}
