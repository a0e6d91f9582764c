/*
 * Passes the page's request to turn interception on or off to an InterceptHandler, along with the
 * callback so the handler answers itself. Without a handler it replies with an empty error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.OperationCallback;
import bridge.OperationRequest;
import host.InterceptHandler;

import org.json.JSONObject;

public class InterceptOperation extends BaseJsOperation {
    public InterceptOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        response.setAsync(true);
        InterceptHandler interceptHandler = findArgument(InterceptHandler.class);
        JSONObject params = request.getParams();
        if (interceptHandler != null) {
            // The flag defaults to true both when the parameters are missing and when "intercept"
            // is absent, so {} means intercept.
            boolean intercept = params != null ? params.optBoolean("intercept", true) : true;
            interceptHandler.intercept(intercept, response);
        } else {
            // 没有实现
            response.error("");
        }
    }
}
