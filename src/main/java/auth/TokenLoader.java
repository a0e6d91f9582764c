package auth;

import android.app.Activity;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.exception.NetworkException;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import common.DataRequest;
import secure.PasswordStore;
import store.LocalUserStore;

/**
 * Gets a login token for the stored account and password and keeps it, so that the next login
 * can go by token.
 */
public final class TokenLoader {

    private TokenLoader() {
    }

    /**
     * Told on the main thread: onResponse gets the outcome and calls onSuccess once the token is
     * kept.
     */
    public abstract static class Callback {

        public abstract void onSuccess();

        public void onResponse(Response response) {
            if (response.isSuccess()) {
                onSuccess();
            }
        }
    }

    public static void load(Activity activity, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", UserPrefs.getLoginAccount());
        params.put("password", PasswordStore.getPassword());
        NetManager.getInstance().sendRequest(new DataRequest("openaccess/user/login", params, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    LocalUserStore.getInstance().putString("token", reply.getString("token"));
                    LocalUserStore.getInstance().putString("token_secret", reply.optString("tokenSecret"));
                } catch (Exception e) {
                    callback.onResponse(Response.error(new NetworkException(e)));
                    return;
                }
                callback.onResponse(Response.success(result));
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResponse(Response.error(exception));
            }
        }));
    }
}
