/*
 * Base for operations that act on one typed object from the constructor arguments. execute finds
 * that object with findArgument, rejects the call when it is absent, then posts handleResult to
 * the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.AppUtils;

/**
 * 有类型的返回结果处理。
 */

public abstract class TypedResultOperation<T> extends PageOperation {
    @Override
    public final void execute(final OperationRequest request, final OperationCallback callback) throws Exception {
        super.execute(request, callback);
        final T arg = findArgument(getDataType());
        if (arg == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getFormattedString(R.string.not_support_use, getDataType().getName()));
        }
        // handleResult runs later, so with the default isRetryable of false, dispose dispatches
        // the callback's result when execute returns, before handleResult runs; returning true
        // leaves the reply to handleResult.
        callback.setAsync(isRetryable());
        postOnMain(new Runnable() {
            @Override
            public void run() {
                handleResult(request, callback, arg);
            }
        });
    }

    protected abstract Class<T> getDataType();

    protected boolean isRetryable() {
        return false;
    }

    @MainThread
    protected abstract void handleResult(OperationRequest jsParam, OperationCallback jsCallBack, T data);

    public TypedResultOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
