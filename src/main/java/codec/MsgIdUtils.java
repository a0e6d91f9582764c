package codec;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message ids and the MD5 digests sent as tokens and keys.
 */
public class MsgIdUtils {

    /**
     * Prefix of the ids a message carries before the server has given it one.
     */
    public static final String LOCAL_ID_PREFIX = "local_";

    /**
     * True for a message that exists only on this device: no id, or a local one.
     */
    public static boolean isLocalId(String msgId) {
        return TextUtils.isEmpty(msgId) || msgId.startsWith(LOCAL_ID_PREFIX);
    }

    /**
     * MD5 of the text as upper-case hex.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the text as lower-case hex; null or empty text gives "".
     */
    public static String encode(String text) {
        return TextUtils.isEmpty(text) ? "" : digest(text).toLowerCase();
    }

    /**
     * A push without an id gets one derived from its content, so the same push maps to the same
     * id.
     */
    public static String fromContent(String content) {
        return encode(content);
    }
}
