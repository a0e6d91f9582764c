package logout;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.networksdk.network.NetManager;

/**
 * Ends the session on this device and starts the app anew, at its login.
 */
public class LogoutHelper {

    private final Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param silent when false the user sees the app start again
     */
    public void start(boolean silent) {
        NetManager.getInstance().setOpenToken(null);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null && !silent) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
