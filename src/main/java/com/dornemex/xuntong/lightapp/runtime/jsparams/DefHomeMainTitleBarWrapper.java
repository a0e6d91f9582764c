package com.dornemex.xuntong.lightapp.runtime.jsparams;

import bridge.OperationCallback;

/**
 * A title bar as a page describes it. Armed with the call that set it, so
 * the host can answer that call from the bar.
 */
public class DefHomeMainTitleBarWrapper {

    public String title;

    private transient OperationCallback response;
    private transient String pageUrl;

    public void armClickListener(OperationCallback response, String pageUrl) {
        this.response = response;
        this.pageUrl = pageUrl;
    }

    public OperationCallback getResponse() {
        return response;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
