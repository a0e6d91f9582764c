package account;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;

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
