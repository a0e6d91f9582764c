/*
 * Asks a ReloadHandler argument to reload the page on the main thread. When there is no handler,
 * it throws IllegalArgumentException with a not-supported message instead of replying.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import host.ReloadHandler;
import app.util2.AppUtils;

public class ReloadOperation extends BaseJsOperation {

    public ReloadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        // Nothing is written to the callback on either path.
        final ReloadHandler reloadHandler = findArgument(ReloadHandler.class);
        if (reloadHandler != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    reloadHandler.reload();
                }
            });
        } else {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
    }

}
