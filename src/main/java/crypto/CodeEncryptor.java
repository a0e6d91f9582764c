package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts an SMS verification code for sending: AES with the MD5 of the phone number as the
 * key, as Base64 without line breaks. The server, which knows the phone, decrypts it.
 */
public final class CodeEncryptor {

    private CodeEncryptor() {
    }

    public static String encrypt(String phone, String code) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(phone.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(code.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
