package share;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A page opened from a public account's menu may be forwarded or shared unless the account is in
 * safe mode.
 */
public final class RelayShareHelper {

    private RelayShareHelper() {
    }

    public static boolean ifCanRelayOrShare(PersonDetail account, String url) {
        return !TextUtils.isEmpty(url) && (account == null || !account.isPubSafeMode());
    }
}
