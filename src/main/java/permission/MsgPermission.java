package permission;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * What may be done with a message: system and event messages, messages not sent and traceless
 * ones can be neither forwarded nor collected, nor can one whose param forbids it
 * ("noRelay", "noCollect").
 */
public final class MsgPermission {

    private MsgPermission() {
    }

    private static boolean ordinary(RecMessageItem msg) {
        return msg.msgType != 0 && msg.msgType != 9 && msg.msgType != 14 && msg.status != 3 && msg.status != 5;
    }

    private static boolean flag(RecMessageItem msg, String key) {
        if (TextUtils.isEmpty(msg.paramJson)) {
            return false;
        }
        try {
            return new JSONObject(msg.paramJson).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean ifCanRelay(RecMessageItem msg) {
        return ordinary(msg) && !flag(msg, "noRelay");
    }

    public static boolean isCanCollection(RecMessageItem msg) {
        return ordinary(msg) && !flag(msg, "noCollect");
    }
}
