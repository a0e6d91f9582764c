/*
 * Opens ChatShowLocationActivity for a point given by the page's latitude, longitude, address and
 * addressdetail parameters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.sjyl.yzj.R;
import com.galvonex.checkin.activity.ChatShowLocationActivity;

import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.AppUtils;

import org.json.JSONObject;

public class ShowLocationOperation extends BaseJsOperation {

    public ShowLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        JSONObject params = request.getParams();
        // A missing parameter object only sets failure and a message; no activity is started.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // optDouble gives NaN for a missing or non-numeric coordinate, and that NaN is passed on
        // unchanged.
        double latitude = params.optDouble("latitude");
        double longitude = params.optDouble("longitude");
        // Missing address fields become empty strings.
        String address = params.optString("address");
        String addressDetail = params.optString("addressdetail");
        ChatShowLocationActivity.start(activity, latitude, longitude, address,
                addressDetail);
    }

}
