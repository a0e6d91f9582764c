/*
 * Recognises withdraw notices by type 9 and a param whose type field is withdrawMsg. Null items,
 * other types and empty or unparsable params all answer false instead of throwing.
 */
package msgutils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * Withdraw notices: event messages (type 9) whose param names the withdrawn message.
 */
public final class WithdrawMsgHelper {

    private WithdrawMsgHelper() {
    }

    public static boolean ifWithdrawMsg(RecMessageItem item) {
        if (item == null || item.msgType != 9 || TextUtils.isEmpty(item.paramJson)) {
            return false;
        }
        try {
            return "withdrawMsg".equals(new JSONObject(item.paramJson).optString("type"));
        } catch (Exception e) {
            return false;
        }
    }
}
