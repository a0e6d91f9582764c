package logout;

import android.app.Activity;
import android.content.Intent;

import com.didi.drouter.api.DRouter;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.ui.push.PushRegistrar;

import app.prefs.AppPrefs;
import service.UserLogoutService;
import store.LocalUserStore;

/**
 * Ends the session on this device and starts the app anew, at its login: the push token leaves
 * the server, each module signs out, and the stored login and tokens are cleared.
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
        // Sent while the session token is still set, so the server knows whose device it drops.
        PushRegistrar.unregisterPush(activity);
        for (UserLogoutService service : DRouter.build(UserLogoutService.class).getAllService()) {
            service.parseUserLogout(activity);
        }
        AppPrefs.clearLoginState();
        LocalUserStore store = LocalUserStore.getInstance();
        for (String key : new String[]{"openToken", "token", "token_secret"}) {
            store.remove(key);
        }
        store.setLoginUserName("");
        NetManager.getInstance().setOpenToken(null);
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null && !silent) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
