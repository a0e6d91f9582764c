/*
 * Static helpers built around a process-wide application Context and a weakly held current
 * Activity, installed through setAppContext and setCurrentActivity before the other calls. String
 * lookups prefer the current Activity's resources and fall back to the application Context. Many
 * other helpers read packages, settings, connectivity, clipboard and display metrics from the
 * stored context. The nested classes group network state, screen metrics and bitmap conversion,
 * and reuse that same context. Parsing helpers turn bad input into fixed default values instead of
 * throwing.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * 资源工具类，主要Api中不方便访问Context时使用。
 *
 */
public class AppUtils
{
    /**
     * Set only by setAppContext; methods that read it without a null check need that call to have
     * happened first, otherwise they throw NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Held weakly so a finished Activity can still be garbage collected; getTopActivity yields
     * null once it is gone or if none was registered.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * 检查GPS是否打开
     */
    public static boolean isLocationEnabled(Context context)
    {

        LocationManager locationManager =
            ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either GPS or network location is on, so a device with only network
        // positioning enabled still counts.
        return (gps || network);
    }

    public static String getClipboardText(Context context)
    {
        ClipboardManager cmb =
            (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence charSequence = null;
        if (cmb != null)
        {
            charSequence = cmb.getText();
        }
        // Gives an empty string rather than null when there is no clipboard service or no text on
        // it.
        return charSequence != null ? charSequence.toString() : "";
    }

    /**
     * 从Strings.xml中通过ResId获取值
     */
    public static String getString2(@StringRes int resId)
    {
        // Activity resources come first, so strings follow that Activity's configuration;
        // appContext is the fallback when none is registered or it has been collected.
        Activity activity = getTopActivity();
        if (activity != null)
        {
            return activity.getResources().getString(resId);
        }
        return appContext.getResources().getString(resId);
    }

    public static String getString(@StringRes int resId)
    {
        return getString2(resId);
    }

    public static String getResString(@StringRes int resId)
    {
        return getString2(resId);
    }

    /**
     * 获取字符串资源文件中的字符串，该字符串支持格式化
     */
    public static String getFormattedString(@StringRes int resId, Object... objects)
    {
        Activity activity = getTopActivity();
        if (activity != null)
        {
            return activity.getResources().getString(resId, objects);
        }
        return appContext.getResources().getString(resId, objects);
    }

    /**
     * 获取字符串资源文件中的字符串，该字符串支持格式化，参数由其他资源ID获取
     */
    public static String getFormattedStringWithResIds(@StringRes int formatResId,
                                                      @StringRes int... objectResIds)
    {
        // With no argument ids, the format string is returned as it is, without formatting.
        if (objectResIds == null || objectResIds.length <= 0)
        {
            return getString2(formatResId);
        }
        // Each id is resolved to its text and used as a positional argument, e.g. a format "%1$s
        // of %2$s" with two ids yields both texts in that order.
        String[] objects = new String[objectResIds.length];
        for (int i = 0; i < objectResIds.length; i++)
        {
            objects[i] = getString2(objectResIds[i]);
        }
        return getFormattedString(formatResId, objects);
    }

    /**
     * 设置控件View的宽和高(大于0才会被设置)
     */
    public static void setViewSize(View view, int width, int hight)
    {
        ViewGroup.LayoutParams para = view.getLayoutParams();
        // Only positive sizes are applied, so setViewSize(v, 200, 0) changes just the width;
        // MATCH_PARENT and WRAP_CONTENT are negative and cannot be set this way. The view must
        // already carry layout params.
        if (width > 0)
        {
            para.width = width;
        }
        if (hight > 0)
        {
            para.height = hight;
        }
        view.setLayoutParams(para);
    }

    /**
     * 打开浏览器跳转至URL
     */
    public static void openUrl(Context context, String url)
    {
        // Failures, such as no app being able to handle the URL, are printed and swallowed, so the
        // caller gets no signal.
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void closeCursor(Cursor c)
    {
        try
        {
            // Null or already closed cursors are skipped, and errors thrown while closing are
            // ignored.
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        } catch (Exception ignored)
        {
        }
    }

    /**
     * 复制String到剪贴板
     *
     * @param text 复制内容
     */
    public static void copyToClipboard(Context context, String text)
    {
        // Null text leaves the clipboard untouched.
        if (text == null)
        {
            return;
        }
        try
        {
            ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null)
            {
                manager.setText(text);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取String转Long值
     */
    public static long parseLongSafe(String str)
    {
        // -1 is returned for empty or non-numeric text, e.g. "12a" gives -1 while "42" gives 42;
        // an input of "-1" looks the same as a failure.
        long value = -1;
        try
        {
            if (!TextUtils.isEmpty(str))
            {
                value = Long.parseLong(str);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 返回屏幕宽度的比例字体大小
     */
    public static int getScaledTextSize(Context context)
    {
        // Scales a 248 px base size by screen width against a 750 px design width: a 1080 px wide
        // screen gives round(1080 / 750 * 248) = 357.
        int[] size = ScreenUtils.getScreenSize();
        // 按照750的宽度，文字大小的248px为标准，计算对应的尺寸
        int width = size[0];
        int scaledTextSize = Math.round(1f * width / 750f * 248);
        // A zero width would give 0, so the 248 base is used instead.
        if (scaledTextSize <= 0)
        {
            scaledTextSize = 248;
        }
        return scaledTextSize;
    }

    public static void showToast(String str)
    {
        // Uses the application context, so it works without an Activity but still needs
        // setAppContext.
        Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
    }

    private static Activity getTopActivity()
    {
        if (currentActivity != null)
        {
            return currentActivity.get();
        }
        return null;
    }

    public static String getLocalizedString(Locale locale, int resId)
    {
        Context appContext = getAppContext();
        // Copies the current configuration so the app's own resources keep their locale; only the
        // derived context reads text in the requested locale.
        Configuration overrideConf = new Configuration(appContext.getResources().getConfiguration());
        overrideConf.setLocale(locale);
        return appContext.createConfigurationContext(overrideConf).getText(resId).toString();
    }

    public static String getPackageName()
    {
        String packageName;
        try
        {
            // Any lookup failure is printed and turns into an empty string.
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    appContext.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e)
        {
            e.printStackTrace();
            packageName = "";
        }
        return packageName;
    }

    public static void setAppContext(Context context)
    {
        AppUtils.appContext = context;
    }

    public static void setCurrentActivity(Activity activity)
    {
        // Each call wraps the activity in a fresh weak reference and replaces the previous one;
        // passing null makes getTopActivity return null.
        AppUtils.currentActivity = new WeakReference<>(activity);
    }

    /**
     * 生成uuid 去掉-
     */
    public static String generateUuid()
    {
        // A random UUID's 36-character form minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").replaceAll("_", "");
    }

    /**
     * Key of a new download record: a fresh uuid.
     */
    public static String newFileKey()
    {
        return generateUuid();
    }

    /**
     * 获取设备名称，优先取蓝牙名称
     */
    public static String getDeviceName()
    {
        // Prefers the secure bluetooth_name setting, then the global device_name, and returns an
        // empty string when neither is set.
        String name = Settings.Secure.getString(getAppContext().getContentResolver(), "bluetooth_name");
        if (name == null)
        {
            name = Settings.Global.getString(getAppContext().getContentResolver(), "device_name");
        }
        return name == null ? "" : name;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static Context getContext()
    {
        return appContext;
    }

    public static <T> T cast(Object object)
    {
        // Unchecked cast: a wrong type surfaces as a ClassCastException where the caller uses the
        // result, not here.
        return (T)object;
    }

    /**
     * 检查是否有SD卡
     */
    public static boolean isSdCardMounted()
    {
        // Only the MEDIA_MOUNTED state counts; read-only media report a different state and give
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdcard()
    {
        return isSdCardMounted();
    }

    public static int getColor(int colorId)
    {
        return appContext.getResources().getColor(colorId);
    }

    public static int toIntSafe(Object object)
    {
        try
        {
            // The object is stringified first, so null becomes "null" and, like "1.5" or an
            // out-of-range number, yields 0.
            return Integer.parseInt(String.valueOf(object));
        } catch (Exception e)
        {
            return 0;
        }
    }

    public static int getVersionCode()
    {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        PackageManager pm = appContext.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName()
    {
        // Returned as is when the package lookup fails.
        String versionName = "3.0.0";
        PackageManager pm = appContext.getPackageManager();
        try
        {
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean openLocationSettings(Activity activity)
    {
        // Becomes false when the settings screen cannot be started.
        boolean result = true;
        try
        {
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(gpsIntent);
        } catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static long toLongSafe(Object o)
    {
        try
        {
            // Same handling as toIntSafe but for long values; failures give 0, unlike
            // parseLongSafe's -1.
            return Long.parseLong(String.valueOf(o));
        } catch (Exception e)
        {
            return 0;
        }
    }

    public static boolean isPackageInstalled(String url)
    {
        // The argument is used as a package name; the result is whether package info exists, and a
        // missing package also prints a stack trace.
        PackageManager pm = appContext.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = pm.getPackageInfo(url, 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return info != null;
    }

    public static boolean isAppInstalled(Context context, String url)
    {
        // Null or empty names give false; GET_UNINSTALLED_PACKAGES also matches packages removed
        // while keeping their data.
        if (null == url || "".equals(url))
        {
            return false;
        }
        try
        {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(url, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean fileExists(String path)
    {
        // Null or empty paths give false without touching the file system.
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static boolean isGpsEnabled(Context ctx)
    {
        LocationManager manager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        // Unlike isLocationEnabled, only the GPS provider counts here, and a missing service gives
        // false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context)
    {
        // A null context, a missing service, no active network or any exception all lead to false.
        if (context == null)
        {
            return false;
        }
        try
        {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = manager != null ? manager.getActiveNetworkInfo() : null;
            if (net != null)
            {
                return net.isAvailable();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static String asString(Object obj)
    {
        // Non-String values, null included, map to null rather than to their toString.
        return obj instanceof String ? String.valueOf(obj) : null;
    }

    public static boolean isCollectionEmpty(Collection<?> collection)
    {
        // Null and empty collections are treated alike.
        return collection == null || collection.size() <= 0;
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return isCollectionEmpty(collection);
    }

    @Deprecated
    public static class BitmapUtils
    {
        public static byte[] bitmapToBytes(Bitmap bm)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect; the bitmap is recycled
            // afterwards, so callers must not draw it again.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (!bm.isRecycled())
            {
                bm.recycle();
            }
            return baos.toByteArray();
        }

        public static Bitmap bytesToBitmap(byte[] b)
        {
            Bitmap btm = null;
            // An empty array gives null, while a null array throws on the length read.
            if (b.length != 0)
            {
                btm = BitmapFactory.decodeByteArray(b, 0, b.length);
            }
            return btm;
        }
    }

    public static class NetworkUtils
    {
        public static boolean isWifiConnected()
        {
            return isWifiNetwork(getActiveNetworkInfo());
        }

        private static boolean isWifiNetwork(NetworkInfo info)
        {
            // Wi-Fi counts only when the active network is connected, not merely present.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        public static boolean isConnected(Context context)
        {
            // Uses availability as isNetworkAvailable defines it, which, unlike
            // isNetworkConnected, does not require a connected network.
            return isNetworkAvailable(context);
        }

        public static boolean isNetworkConnected()
        {
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public static String getDeviceModel()
        {
            return Build.MODEL;
        }

        public static String getAppVersionName()
        {
            // Gives an empty string when the lookup fails, whereas getVersionName falls back to
            // its fixed default.
            String versionName = "";
            String pkName = appContext.getPackageName();
            PackageManager manager = appContext.getPackageManager();
            try
            {
                PackageInfo info = manager.getPackageInfo(pkName, 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException ignored)
            {
            }
            return versionName;
        }

        @SuppressLint("MissingPermission")
        public static String getWifiSsid()
        {
            String ssid = "";
            NetworkInfo info = getActiveNetworkInfo();
            // Returns an empty string unless the active network is connected Wi-Fi.
            if (!isWifiNetwork(info))
            {
                return ssid;
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            // On API level 27 the name comes from the network info's extra data, and other levels
            // ask WifiManager; either way surrounding quotes are stripped, e.g. "\"Office\""
            // becomes Office.
            if (27 == sdkVersion)
            {
                ssid = info.getExtraInfo();
                ssid = ssid.replace("\"", "");
            } else
            {
                WifiManager wm = (WifiManager)appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null)
                {
                    WifiInfo wi = wm.getConnectionInfo();
                    ssid = wi.getSSID();
                    ssid = ssid.replace("\"", "");
                }
            }
            return ssid;
        }

        private static NetworkInfo getActiveNetworkInfo()
        {
            // Null when the service is missing, no network is active or the lookup throws; callers
            // treat null as not connected.
            NetworkInfo result = null;
            try
            {
                ConnectivityManager manager = (ConnectivityManager)appContext.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (manager != null)
                {
                    result = manager.getActiveNetworkInfo();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }
    }

    public static class ScreenUtils
    {

        /**
         * 将dp转为 px
         */
        public static int dpToPx(float dp)
        {
            // Converts by display density and truncates, e.g. 10 dp at density 2.625 gives 26.25
            // and so 26.
            return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    appContext.getResources().getDisplayMetrics());
        }

        /**
         * 返回手机屏幕的尺寸(int[width, height])
         */
        public static int[] getScreenSize()
        {
            DisplayMetrics metrics = getDisplayMetrics2();
            // Width first, then height, both in pixels taken from the current display metrics.
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        }

        public static DisplayMetrics getDisplayMetrics2()
        {
            return appContext.getResources().getDisplayMetrics();
        }
    }

    public static class Density
    {
        public static int dpToPx(float dp)
        {
            return ScreenUtils.dpToPx(dp);
        }
    }
}
