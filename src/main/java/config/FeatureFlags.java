package config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The app's language: the one the user picked, else the device's.
 */
public final class FeatureFlags {

    /**
     * The language the user picked in the app; null follows the device.
     */
    public static Locale currentUser;

    private FeatureFlags() {
    }

    /**
     * The device's language tag, e.g. "en-US" or "zh-CN".
     */
    public static String getDeviceLanguage() {
        return deviceLocale().toLanguageTag();
    }

    public static boolean isChinese() {
        return "zh".equals(appLocale().getLanguage());
    }

    /**
     * True when texts are in Chinese, so Chinese text patterns apply.
     */
    public static boolean isEnabled() {
        return isChinese();
    }

    public static boolean isEnglishNameEnabled() {
        return "en".equals(appLocale().getLanguage());
    }

    /**
     * The context with the picked language applied; unchanged when none was picked.
     */
    public static Context wrap(Context base) {
        Locale locale = currentUser;
        if (locale == null || base == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static Locale appLocale() {
        return currentUser != null ? currentUser : deviceLocale();
    }

    private static Locale deviceLocale() {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }
}
