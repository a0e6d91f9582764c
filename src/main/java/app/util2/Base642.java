/*
 * Converts bytes to and from Base64 text using the standard 64-character alphabet with '='
 * padding. encode walks the input three bytes at a time and turns each 24-bit group into four
 * alphabet characters, adding a CRLF after every fifteen groups. decodeTo reverses this four
 * characters at a time through decodeChar, skipping whitespace between groups and stopping at the
 * first padded group.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p/>
 * Base64 编解码：一种基于64个可打印字符来表示二进制数据的方法。
 * <p/>
 * 编码后得到的字符包括大小写英文字符a-z、A-Z，数字0-9，另加了两个字符+、/，一共64个字符，恰好是2的6次方。
 */
public class Base642 {
    /**
     * The index of a character in this array is its 6-bit value; decodeChar computes the same
     * mapping back by character ranges instead of searching this array.
     */
    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static void decodeTo(String data, OutputStream out)
            throws IOException {
        int i = data.length();
        int j = 0;
        while (true) {
            // Whitespace and control characters (anything at or below space) are skipped only
            // before a group, so the characters of one group must be contiguous, and the input
            // must consist of whole four-character groups.
            if ((j < i) && (data.charAt(j) <= ' ')) {
                j++;
                continue;
            }
            if (j == i) {
                return;
            }
            // Example "TWE=": the values 19, 22, 4, and 0 for '=' give a first byte of 77 and a
            // second of 97 ("Ma"), and then the '=' in the fourth slot stops decoding.
            int k = (decodeChar(data.charAt(j)) << 18) + (decodeChar(data
                    .charAt(j + 1)) << 12);
            k += (decodeChar(data.charAt(j + 2)) << 6);
            k += decodeChar(data.charAt(j + 3));
            out.write(0xFF & k >> 16);
            // A '=' in the third slot means only one byte was encoded; the break also ends the
            // whole call, so any text after a padded group is ignored.
            if (data.charAt(j + 2) == '=')
                break;
            out.write(0xFF & k >> 8);
            if (data.charAt(j + 3) == '=')
                break;
            out.write(k & 0xFF);
            j += 4;
        }
    }

    public static byte[] decode(String data) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            // Only an IOException from the stream becomes null; the RuntimeException that
            // decodeChar throws for a character outside the alphabet still reaches the caller.
            decodeTo(data, b);
        } catch (IOException e) {
            return null;
        }
        return (b.toByteArray());
    }

    public static StringBuffer encode(byte[] data, int offset, int length, StringBuffer buffer) {
        if (buffer == null)
            buffer = new StringBuffer(3 * data.length / 2);
        // i is the last index at which a full three-byte group can start, and k steps from offset
        // by 3, so the loop covers every complete group.
        int i = offset + length - 3;
        int j = 0;
        int k = offset;
        char[] alphabet;
        int n;
        while (k <= i) {
            n = (data[k] & 0xFF) << 16 | (data[(k + 1)] & 0xFF) << 8 | data[(k + 2)] & 0xFF;
            alphabet = ALPHABET;
            buffer.append(alphabet[(0x3F & n >> 18)]);
            buffer.append(alphabet[(0x3F & n >> 12)]);
            buffer.append(alphabet[(0x3F & n >> 6)]);
            buffer.append(alphabet[(n & 0x3F)]);
            k += 3;
            // 每输出60个字符换一次行
            if (j >= 14) {
                j = 0;
                buffer.append("\r\n");
            } else {
                j++;
            }
        }
        // After the loop, 2, 1 or 0 bytes are left; two bytes such as 77, 97 give the values 19,
        // 22, 4 ("TWE") plus one '=', and one byte gives two characters plus "==".
        if (k == offset + length - 2) {
            n = (data[k] & 0xFF) << 16 | (data[(k + 1)] & 0xFF) << 8;
            alphabet = ALPHABET;
            buffer.append(alphabet[(0x3F & n >> 18)]);
            buffer.append(alphabet[(0x3F & n >> 12)]);
            buffer.append(alphabet[(0x3F & n >> 6)]);
            buffer.append("=");
        } else if (k == offset + length - 1) {
            n = (data[k] & 0xFF) << 16;
            alphabet = ALPHABET;
            buffer.append(alphabet[(0x3F & n >> 18)]);
            buffer.append(alphabet[(0x3F & n >> 12)]);
            buffer.append("==");
        }
        return buffer;
    }

    /**
     * '=' maps to 0 so that a padded group can still be assembled before decodeTo checks for the
     * padding.
     */
    static int decodeChar(char c) {
        if ((c >= 'A') && (c <= 'Z'))
            return c - 'A';
        if ((c >= 'a') && (c <= 'z'))
            return 26 + (c - 'a');
        if ((c >= '0') && (c <= '9'))
            return 52 + (c - '0');
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }


    /**
     * Encodes the whole array. A "\r\n" is added after every 60 output characters.
     *
     * @param in bytes to be encoded
     * @return encoded String.
     * @see #decode
     */
    public static String encodeToString(byte[] in) {
        return encode(in, 0, in.length, null).toString();
    }

}
