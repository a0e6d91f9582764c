package account;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.InviteStaffRequest;
import com.dornemex.eas.eclite.message.openserver.InviteStaffResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.melvenix.android.data.prefs.UserPrefs;

import java.util.Map;

import app.prefs.AppPrefs;
import callback.OpenResponseCallback;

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
}
