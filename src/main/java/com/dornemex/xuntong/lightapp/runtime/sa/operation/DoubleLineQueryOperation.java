/*
 * Tells the page whether the portal shows two lines per item. It replies async with
 * {"isDoubleLine": true} when the portal config is not single-line.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.sjyl.yzj.R;
import com.galvonex.portal.PortalConfigHelper;

import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.AppUtils;

import org.json.JSONObject;

/**
 * 查询门户是否为双行显示
 */

public class DoubleLineQueryOperation extends BaseJsOperation {

    @Override
    public void execute(OperationRequest request, OperationCallback callback) throws Exception {
        callback.setAsync(true);
        JSONObject jsonObject = request.getParams();
        // A params object is required even though none of its fields are read.
        if (jsonObject == null) {
            callback.fail(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        JSONObject result = new JSONObject();
        boolean isDoubleLine = !PortalConfigHelper.INSTANCE.isSingleLine();
        result.put("isDoubleLine", isDoubleLine);

        callback.success(result);
    }

    public DoubleLineQueryOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
