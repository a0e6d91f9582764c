/*
 * Supplies fixed app id, key, secret, sign salt, public key and cipher key strings. The id, key
 * and secret each pick between two values via isPadBuild, which returns false, so the non-pad
 * value is the one returned.
 */
package app.config;

public class AppCredentials {

    public static String getAppId() {
        return isPadBuild()? "YOUR_PAD_APP_ID" : "YOUR_APP_ID";
    }

    public static String getAppKey() {
        return isPadBuild()? "YOUR_PAD_APP_KEY" : "YOUR_APP_KEY";
    }

    public static String getAppSecret() {
        return isPadBuild()? "YOUR_PAD_APP_SECRET" : "YOUR_APP_SECRET";
    }

    public static String getSignSalt() {
        return "YOUR_SIGN_SALT";
    }

    public static String getPublicKey() {
        return "YOUR_PUBLIC_KEY";
    }

    private static boolean isPadBuild() {
        return false;
    }

    public static String getCipherKey() {
        return "YOUR_CIPHER_KEY";
    }
}
