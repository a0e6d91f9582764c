package account;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.InviteStaffRequest;
import com.dornemex.eas.eclite.message.openserver.InviteStaffResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.RequestHandle;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;

import java.util.Map;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.domain.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;
import callback.OpenResponseCallback;
import login.LoginHelper;

/**
 * Account state. The login flag is AppPrefs' is_login.
 */
public final class AccountUtils {

    private static final AccountUtils INSTANCE = new AccountUtils();

    private AccountUtils() {
    }

    public static AccountUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isLoggedIn() {
        return AppPrefs.isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isAuthed() {
        return isLoggedIn();
    }

    /**
     * True when logged in with this access token in this network (team).
     */
    public boolean isLoggedIn(String accessToken, String networkId) {
        return isLoggedIn()
                && !TextUtils.isEmpty(accessToken)
                && TextUtils.equals(accessToken, UserPrefs.getToken())
                && TextUtils.equals(networkId, UserPrefs.getNetworkId());
    }

    /**
     * Invites people to the company: staffs maps phone numbers to names; orgId and message may be
     * null. The callback gets an InviteStaffResponse.
     */
    public static void inviteStaffs(Activity activity, Map<String, String> staffs, String orgId, String message,
                                    OpenResponseCallback<? super NetResult> callback) {
        InviteStaffRequest request = new InviteStaffRequest();
        request.staffs = staffs;
        request.orgId = orgId;
        request.message = message;
        NetClient.send(activity, request, new InviteStaffResponse(), callback);
    }

    /**
     * Logs in with the token pair of a login link (appId names the app that made the link).
     */
    public RequestHandle loginByToken(Activity activity, String token, String tokenSecret, String networkId,
                                      String appId, LoginCallback callback) {
        return new RequestHandle(LoginHelper.getInstance().loginWithToken(activity, token, tokenSecret, networkId,
                appId, callback.helperCallback(), false));
    }

    /**
     * Logs in with a token another app handed over, with that app's client id.
     */
    public RequestHandle loginByClientId(Activity activity, String token, String clientId, LoginCallback callback) {
        return new RequestHandle(LoginHelper.getInstance().loginWithToken(activity, token, null, null,
                clientId, callback.helperCallback(), false));
    }

    /**
     * Told on the main thread; onFail gets the failed response.
     */
    public abstract static class LoginCallback {

        public abstract void onSuccess();

        public abstract void onFail(Response response);

        LoginHelper.LoginCallback helperCallback() {
            return new LoginHelper.LoginCallback() {
                @Override
                public void onSuccess(User user) {
                    LoginCallback.this.onSuccess();
                }

                @Override
                public void onFailed(int state, String msg) {
                    onFail(Response.error(new NetworkException(state, msg)));
                }
            };
        }
    }

    /**
     * Receives an invite link of the company, on the main thread.
     */
    public interface ShareCallback {
        void onProgress(String message, String url);

        void onSuccess(ShareInfo shareInfo);

        void onError(String message);
    }

    /**
     * Fetches an invite link of the company (networkId) of the given type ("4": the QR code
     * invite).
     */
    public void fetchShareLink(String networkId, String type, final ShareCallback callback) {
        String body;
        try {
            body = new JSONObject().put("networkId", networkId).put("type", type).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/invite/shareLink", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ShareInfo info = new Gson().fromJson(result, ShareInfo.class);
                        callback.onSuccess(info != null ? info : new ShareInfo());
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callback.onError(exception.getErrorMessage());
                    }
                }));
    }
}
