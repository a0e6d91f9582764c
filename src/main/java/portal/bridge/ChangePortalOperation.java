/*
 * Handles the JS bridge call changePortal. It logs the request, looks up a PortalController
 * through findArgument and reads portalId from the params. Inside a Runnable given to postOnMain,
 * it switches the portal and replies with success. If there is no controller, it throws before
 * anything is posted, so no reply is sent from this class.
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
 * description: 切换PortalId
 */
public class ChangePortalOperation extends BaseJsOperation {
    public ChangePortalOperation(Activity activity, Object... arguments) {
        super(activity, arguments);
    }

    @Override
    public void execute(final OperationRequest request, final OperationCallback response) throws Exception {
        // Marked async first because the success reply is only sent later, from the posted
        // Runnable.
        response.setAsync(true);

        PortalConsoleHelper.INSTANCE.logJsRequest("changePortal", request.getParams());

        final PortalController portal = (PortalController) findArgument(PortalController.class);
        if (portal == null) {
            throw new IllegalArgumentException(AppUtils.getFormattedString(R.string.not_support_use, "changePortal"));
        }
        final String portalId = request.getParams().optString("portalId");

        postOnMain(new Runnable() {
            @Override
            public void run() {
                PortalConsoleHelper.INSTANCE.logFormat(R.string.portal_console_switch_portal_jsbridge, portalId);
                portal.switchPortal(portalId);
                response.success(null);
            }
        });
    }
}
