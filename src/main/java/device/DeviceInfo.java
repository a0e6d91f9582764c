package device;

import android.os.Build;

import com.galvonex.utils.DeviceIdManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppGlobals;

/**
 * Device identity and date formats.
 */
public final class DeviceInfo {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DeviceInfo() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String getDeviceId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    /**
     * MD5 of device id, model, Android version and app version: it changes when any of them
     * changes, e.g. after an app update.
     */
    public static String getDeviceHash() {
        String version = "";
        try {
            version = AppGlobals.getApplication().getPackageManager()
                    .getPackageInfo(AppGlobals.getApplication().getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // no version info: hashed as ""
        }
        String source = getDeviceId() + '|' + Build.MODEL + '|' + Build.VERSION.RELEASE + '|' + version;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return source;
        }
    }
}
