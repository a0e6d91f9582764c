/*
 * Handles the JS bridge call setPortalList. It logs the raw params, looks up a PortalController
 * and parses the whole params object with Gson into SetPortalListData. Inside a Runnable given to
 * postOnMain, it hands the data to the controller and replies with success. A missing controller
 * is logged as an error and then thrown; a null parse result fails the call with the js_bridge_2
 * text.
 */
package portal.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.sjyl.yzj.R;
import com.galvonex.portal.js.operation.SetPortalListData;

import bridge.OperationCallback;
import bridge.OperationRequest;
import console.PortalConsoleHelper;
import xd.JsonParser;
import logging.Logger;
import app.util2.AppUtils;

/**
 * description: 设置Portal列表
 */
public class SetPortalListOperation extends BaseJsOperation {
    public SetPortalListOperation(Activity activity, Object... arguments) {
        super(activity, arguments);
    }

    @Override
    public void execute(OperationRequest request, final OperationCallback response) throws Exception {
        PortalConsoleHelper.INSTANCE.logSetPortalListRequest(request.getParams());
        response.setAsync(true);

        final PortalController controller = (PortalController) findArgument(PortalController.class);
        if (controller == null) {
            PortalConsoleHelper.INSTANCE.logError(R.string.portal_console_set_portal_response_error, "OnSetPortalList=null");
            throw new IllegalArgumentException(AppUtils.getFormattedString(R.string.not_support_use, "setPortalList"));
        }
        // The params are turned back into a JSON string so Gson can map them onto
        // SetPortalListData.
        final SetPortalListData data = JsonParser.getGson().fromJson(request.getParams().toString(), SetPortalListData.class);
        // Gson yields null for empty JSON input, so this branch fails the call directly and
        // nothing is posted.
        if (data == null) {
            PortalConsoleHelper.INSTANCE.log(R.string.js_bridge_2);
            response.fail(AppUtils.getString2(R.string.js_bridge_2));
        } else {
            Logger.info("OnSetPortalList", "dispose: " + data.toString());
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    controller.setPortalList(data); // 设置portal列表
                    // Success is sent only after the controller has the list, and the console log
                    // comes after the reply.
                    response.success(null);
                    PortalConsoleHelper.INSTANCE.log(R.string.portal_console_set_portal_response_success);
                }
            });
        }
    }
}
