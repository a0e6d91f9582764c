/*
 * Handles the JS bridge call showPortalHeader. It logs the request, marks the reply async and
 * looks up a PortalHeaderController. Inside a Runnable given to postOnMain, it makes the header
 * visible and reports success. If there is no controller, it throws before anything is posted.
 */
package portal.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import console.PortalConsoleHelper;
import app.util2.AppUtils;

/**
 * description: 显示Portal标题
 */
public class ShowPortalHeaderOperation extends BaseJsOperation {

    public ShowPortalHeaderOperation(Activity activity, Object... arguments) {
        super(activity, arguments);
    }

    @Override
    public void execute(OperationRequest request, final OperationCallback response) throws Exception {
        PortalConsoleHelper.INSTANCE.logJsRequest("showPortalHeader", request.getParams());
        response.setAsync(true);

        final PortalHeaderController header = (PortalHeaderController) findArgument(PortalHeaderController.class);
        if (header == null) {
            throw new IllegalArgumentException(AppUtils.getFormattedString(R.string.not_support_use, "showPortalHeader"));
        }

        postOnMain(new Runnable() {
            @Override
            public void run() {
                // Passing true here; HidePortalHeaderOperation runs the same flow with false.
                header.setHeaderVisible(true);
                response.success(null);
            }
        });
    }

}
