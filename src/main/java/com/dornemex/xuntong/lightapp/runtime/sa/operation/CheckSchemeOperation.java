/*
 * Answers whether a "scheme" string sent by the page is valid. It asks a SchemeValidator argument
 * on the main thread and replies with success or with an empty error. With no parameters or no
 * validator, it returns before the callback is marked async.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import bridge.OperationCallback;
import bridge.OperationRequest;

import org.json.JSONException;

public class CheckSchemeOperation extends BaseJsOperation {


    public CheckSchemeOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    @Override
    public void execute(final OperationRequest request, final OperationCallback response) throws Exception {
        if (request.getParams() == null) {
            return;
        }
        final SchemeValidator validator = findArgument(SchemeValidator.class);
        if (validator == null) {
            return;
        }
        response.setAsync(true);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                String scheme = null;
                try {
                    // getString throws when "scheme" is absent; the exception is only printed, so
                    // the validator then receives null.
                    scheme = request.getParams().getString("scheme");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean valid = validator.isValid(scheme);
                if (valid) {
                    response.success(null);
                } else {
                    response.error("");
                }
            }
        });
    }

    /**
     * Implemented by the host to decide validity; returning false produces an error with an empty
     * message.
     */
    public interface SchemeValidator {
        /**
         * 判断 scheme 是否有效
         */
        boolean isValid(String scheme);
    }

}
