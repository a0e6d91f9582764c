/*
 * Answers package-manager questions through the application context: an installed app's label,
 * whether a package exists, and a hex fingerprint of this app's signing certificate under three
 * digest names. Each query catches any exception and falls back to the package name, false, or an
 * empty string.
 */
package appinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import app.core.AppGlobals;

/**
 * Facts about installed apps: names, presence, and this app's signing certificate.
 */
public class AppNameUtils {

    /**
     * The app's label, or the package name itself when that app is not installed.
     */
    public static String getAppName(String packageName) {
        PackageManager pm = context().getPackageManager();
        // Any failure, such as a package that is not installed, returns the given name instead of
        // throwing.
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return packageName;
        }
    }

    public static boolean isInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getSignatureMd5() {
        return signatureDigest("MD5");
    }

    public static String getSignatureSha1() {
        return signatureDigest("SHA1");
    }

    public static String getSignatureSha256() {
        return signatureDigest("SHA256");
    }

    /**
     * Colon-separated upper-case hex digest of this app's first signing certificate, "" if it
     * has none.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private static String signatureDigest(String algorithm) {
        try {
            Context context = context();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed. Any exception, including an algorithm name
            // that MessageDigest does not accept, ends in the catch below and gives an empty
            // string.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xFF turns the signed byte into 0..255, so byte -96 prints as A0
                // rather than a sign-extended value. Bytes 0x1F and 0xA0 give 1F:A0.
                sb.append(String.format("%02X", hash[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Context context() {
        return AppGlobals.getApplication();
    }
}
