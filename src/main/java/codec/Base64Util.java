package codec;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 on one line, with no line breaks.
     */
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes standard Base64 (line breaks and missing padding allowed).
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
