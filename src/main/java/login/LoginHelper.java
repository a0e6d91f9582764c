package login;

import android.app.Activity;

import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.ProgressHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.push.PushRegistrar;
import com.sjyl.yzj.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.prefs.AppPrefs;
import app.util2.ActivityLauncher;
import common.DataRequest;
import config.ShareLinkInfo;
import core.SessionManager;

/**
 * Logs in against the company server, by account and password or by login token, and stores the
 * session the server opens.
 */
public final class LoginHelper {

    /**
     * Told on the main thread; state is the server's error code, or -1 when the reply could not be
     * read.
     */
    public interface LoginCallback {
        void onSuccess(User user);

        void onFailed(int state, String msg);
    }

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the id NetManager.cancelRequest takes.
     */
    public String loginWithPassword(Activity activity, String account, String password,
                                    LoginCallback callback, boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return send(activity, "openaccess/user/login", params, account, callback, showProgress);
    }

    /**
     * Logs in again with the token pair an earlier login stored.
     */
    public String loginWithToken(Activity activity, LoginCallback callback, boolean showProgress) {
        return loginWithToken(activity, UserPrefs.getToken(), UserPrefs.getTokenSecret(),
                UserPrefs.getNetworkId(), null, callback, showProgress);
    }

    /**
     * Logs in with a token a link or another app handed over; networkId names the team, clientId
     * the app that handed it, both optional.
     */
    public String loginWithToken(Activity activity, String token, String tokenSecret, String networkId,
                                 String clientId, LoginCallback callback, boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("tokenSecret", tokenSecret);
        params.put("networkId", networkId);
        params.put("clientId", clientId);
        return send(activity, "openaccess/user/loginByToken", params, null, callback, showProgress);
    }

    /**
     * A login after sign-up or company creation has gone through: the app counts as logged in
     * and the flags those flows set are cleared.
     */
    public void onLoginComplete(Activity activity) {
        ShareLinkInfo.isCreatingEnterprise = false;
        ShareLinkInfo.isAutoLogin = false;
        AppPrefs.setLogin(true);
    }

    /**
     * Such a login failed: the app is logged out and the login page opened; closeScreen also
     * closes the screen that tried.
     */
    public void handleLoginFailure(Activity activity, boolean closeScreen) {
        ShareLinkInfo.isCreatingEnterprise = false;
        ShareLinkInfo.isAutoLogin = false;
        AppPrefs.clearLoginState();
        ActivityLauncher.openLoginPage(activity);
        if (closeScreen) {
            activity.finish();
        }
    }

    private String send(final Activity activity, String path, Map<String, String> params, final String account,
                        final LoginCallback callback, final boolean showProgress) {
        if (showProgress) {
            ProgressHelper.getInstance().show(activity, activity.getString(R.string.login_progress_start));
        }
        return NetManager.getInstance().sendRequest(new DataRequest(path, params, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                dismiss();
                User user;
                try {
                    JSONObject reply = new JSONObject(result);
                    String name = account;
                    if (name == null) {
                        JSONObject person = reply.getJSONObject("user");
                        name = person.optString("defaultPhone", person.optString("email"));
                    }
                    user = SessionManager.save(name, reply);
                } catch (Exception e) {
                    callback.onFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                // The device registers for push and the company's switches are fetched.
                PushRegistrar.registerPush(activity.getApplicationContext());
                FeatureConfigsManager.getInstance().fetch();
                callback.onSuccess(user);
            }

            @Override
            protected void onFail(NetworkException exception) {
                dismiss();
                callback.onFailed(exception.getErrorCode(), exception.getErrorMessage());
            }

            private void dismiss() {
                if (showProgress) {
                    ProgressHelper.dismiss();
                }
            }
        }));
    }
}
