/*
 * Base for operations that need the current page's URL. getCurrentUrl asks a PageInfoProvider
 * argument for it and returns null when there is none. execute is an empty hook that subclasses
 * call first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.OperationCallback;
import bridge.OperationRequest;
import host.PageInfoProvider;

public abstract class PageOperation extends BaseJsOperation {

    public PageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    public String getCurrentUrl() {
        PageInfoProvider pageInfoProvider = findArgument(PageInfoProvider.class);
        if (pageInfoProvider != null) {
            return pageInfoProvider.getUrl();
        }
        return null;
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {

    }
}
