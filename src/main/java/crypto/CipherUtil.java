/*
 * Encrypts and decrypts byte arrays with AES/ECB/PKCS5Padding. Both directions build the same
 * cipher from the seed, so decrypt reverses encrypt only when given the same seed.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a key made from a seed text (the MD5 of its UTF-8 bytes).
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] content, String seed) throws GeneralSecurityException {
        // Padding rounds the output up to a multiple of 16 bytes; 20 bytes in give 32 bytes out.
        return cipher(Cipher.ENCRYPT_MODE, seed).doFinal(content);
    }

    public static byte[] decrypt(byte[] content, String seed) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, seed).doFinal(content);
    }

    private static Cipher cipher(int mode, String seed) throws GeneralSecurityException {
        // An MD5 digest is 16 bytes, so the key is a 128-bit AES key whatever the seed's length.
        byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
