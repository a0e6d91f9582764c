/*
 * Handles a page request to dial a phone number. It reads the "phone" string from the request
 * parameters and answers with an error when the parameters or the number are missing. Otherwise it
 * places the call on the activity's UI thread and reports success after that.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import phone.CallUtils;
import app.util2.AppUtils;
import app.util2.StringUtils;

import org.json.JSONObject;

public class CallPhoneOperation extends BaseJsOperation {


    public CallPhoneOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback callback) throws Exception {
        // Marked async because the success answer is sent later, from the UI-thread runnable, not
        // when execute returns.
        response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        final String phone = params.optString("phone");
        if (StringUtils.isEmpty(phone)) {
            response.error(AppUtils.getString2(R.string.phone_is_empty));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallUtils.call(activity, phone);
                response.success(null);
            }
        });


    }

}
