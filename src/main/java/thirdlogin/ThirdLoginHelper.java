package thirdlogin;

import android.app.Activity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.User;

import login.LoginHelper;

/**
 * Sign-in with the token a third party (e.g. a WeChat share, type "WECHAT") handed over: the
 * company server checks the token and opens the session.
 */
public final class ThirdLoginHelper {

    /**
     * Told on the main thread.
     */
    public interface Callback {
        void onFail(Response response);

        void onSuccess();

        void onUserInfoFailed();
    }

    private ThirdLoginHelper() {
    }

    /**
     * @param type      the third party, e.g. "WECHAT"
     * @param unionId   the user's id at the third party, null when unknown
     * @param bindState "1" when the account is bound to the third party, "0" when not yet
     */
    public static void login(Activity activity, String token, String tokenSecret, String type, String unionId,
                             String bindState, String networkId, final Callback callback, boolean showProgress) {
        LoginHelper.getInstance().loginWithToken(activity, token, tokenSecret, networkId, type,
                new LoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess(User user) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(int state, String msg) {
                        callback.onFail(Response.error(new NetworkException(state, msg)));
                    }
                }, showProgress);
    }
}
