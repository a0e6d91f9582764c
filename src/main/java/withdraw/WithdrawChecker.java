/*
 * Parses a message's send time and compares it with the caller's clock to decide whether the
 * message can still be withdrawn.
 */
package withdraw;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import config.AppConfig;

/**
 * A message can be withdrawn within AppConfig's withdraw minutes of its send time.
 */
public final class WithdrawChecker {

    private WithdrawChecker() {
    }

    public static boolean ifMsgCanWithdraw(RecMessageItem msg, long now) {
        if (msg == null || TextUtils.isEmpty(msg.sendTime)) {
            return false;
        }
        try {
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(msg.sendTime).getTime();
            // Example: with 2 withdraw minutes the limit is 120000 ms. A message sent 119 s before
            // now passes, and one sent 121 s before fails.
            return now - sent <= AppConfig.getWithdrawMinutes() * 60_000L;
        } catch (ParseException e) {
            return false;
        }
    }
}
