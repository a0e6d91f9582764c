/*
 * Does nothing in execute and never marks the call async, so dispose replies right away with the
 * callback's initial result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.OperationCallback;
import bridge.OperationRequest;

/**
 * 空实现
 */
public class NoOpOperation extends BaseJsOperation {
    @Override
    public void execute(OperationRequest jsParam, OperationCallback jsCallBack) throws Exception {

    }

    public NoOpOperation(Activity activity) {
        super(activity);
    }
}
