package relay;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import permission.MsgPermission;

/**
 * A message of a public account in safe mode may not leave the chat; others may be forwarded
 * when the message allows it.
 */
public final class RelayRule {

    private RelayRule() {
    }

    public static boolean ifCanRelayOrShare(PersonDetail account, RecMessageItem item) {
        return (account == null || !account.isPubSafeMode()) && item != null && MsgPermission.ifCanRelay(item);
    }
}
