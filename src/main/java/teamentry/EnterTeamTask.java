/*
 * Switching to a new team runs in a fixed order: clear the cache, store the eid as the enterprise
 * for the next token login, then log in with the token. On success it finishes the login, opens
 * home, broadcasts that login succeeded and starts a chat sync. On failure it shows the message
 * and hands over to the shared login-failure handling.
 */
package teamentry;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.User;

import app.util2.ActivityLauncher;
import cache.CacheManager;
import login.LoginHelper;
import notice.ErrorToast;
import store.UserManager;
import sync.SyncManager;

/**
 * Enters a team the user has just got: logs in to it with the stored token, then opens home.
 */
public class EnterTeamTask {

    private final Activity activity;
    private final String eid;

    public EnterTeamTask(Activity activity, String eid) {
        this.activity = activity;
        this.eid = eid;
    }

    public void start() {
        // Cleared first so cached data from the previous team is dropped before the switch.
        CacheManager.getInstance().clear();
        // Must come before loginWithToken, since the token login enters the enterprise stored
        // here.
        UserManager.getInstance().setEnterpriseId(eid);
        LoginHelper.getInstance().loginWithToken(activity, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                LoginHelper.getInstance().onLoginComplete(activity);
                ActivityLauncher.goHome(activity, null, null, false, true);
                activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                SyncManager.getInstance().startSync();
            }

            @Override
            public void onFailed(int state, String msg) {
                ErrorToast.show(activity, msg);
                LoginHelper.getInstance().handleLoginFailure(activity, false);
            }
        }, true);
    }
}
