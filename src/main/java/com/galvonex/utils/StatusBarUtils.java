/*
 * Holds the chosen system-bar settings for a screen and applies them to an Activity's window. The
 * setters only record values. apply, gated by the static enabled flag, hands off to
 * applyStatusBarStyle, which builds new system-UI visibility flags from the status and nav modes
 * and the dark-font choice, writes them only if they changed, and sets bar colours. Dark
 * status-bar text goes through MIUI and Flyme hooks found by reflection plus the standard
 * light-status-bar flag; where neither is supported, the status colour is darkened instead. ROM
 * detection reads system properties by running getprop.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StatusBarUtils {

    /**
     * Static, so turning it off makes apply do nothing for every instance in the process.
     */
    public static boolean enabled = true;
    private boolean immersive = true;
    /**
     * Both modes use -1 to leave their flags untouched; 0, 1 and 2 are the cases read in
     * applyStatusBarStyle, and any other value only adds LAYOUT_STABLE.
     */
    private int statusBarMode = -1;
    private int navBarMode = -1;
    /**
     * Null means the text colour is left alone; true asks for dark text, false for light.
     */
    private @Nullable
    Boolean darkFont = null;
    private @Nullable Integer statusBarColor = null;
    private @Nullable Integer navBarColor = null;

    public void setStatusBarColor(@ColorInt int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
    }

    public void setStatusBarMode(int statusBarMode) {
        this.statusBarMode = statusBarMode;
    }


    public void setNavBarMode(int navBarMode) {
        this.navBarMode = navBarMode;
    }

    /**
     * 设置immersive标记，默认true。
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }


    /**
     * MIUI is checked first: a device reporting any MIUI version supports dark text only when
     * isMiui accepts that version; Flyme always does; otherwise Android M or later is required.
     */
    private static boolean isDarkFontSupported() {
        if (hasMiuiVersion()) {
            return isMiui();
        }
        if (isFlyme()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * For opaque rgb(200, 100, 30) the result is rgb(136, 36, 0); the darkened result from that
     * branch is always fully opaque.
     */
    private static int toDarkerColor(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            // 全透明返回半透明黑
            return Color.parseColor("#40000000");
        }
        if (alpha == 255) {
            // 纯色需要变暗,简单算法：R/G/B都降低64，最低为0
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            r = r - 64;
            g = g - 64;
            b = b - 64;
            r = r <= 0 ? 0 : r;
            g = g <= 0 ? 0 : g;
            b = b <= 0 ? 0 : b;
            return Color.rgb(r, g, b);
        }
        // 半透明，先不管了
        return color;
    }

    private void applyStatusBarStyle(Activity activity, Window window) {
        // Works on a copy of the current flags so bits set elsewhere survive, and compares against
        // the original at the end to skip a needless write.
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int vis = oldVis;
        Integer barColor = this.statusBarColor;
        if (this.statusBarMode != -1) {
            // Status mode 0 lays content out clear of both bars, 1 under the status bar only, 2
            // under both; LAYOUT_STABLE keeps the layout insets steady as bars show and hide.
            vis = vis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            switch (this.statusBarMode) {
                case 0:
                    vis = vis & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 1:
                    vis = (vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 2:
                    vis = vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
            }
        }
        if (this.navBarMode != -1) {
            vis = vis | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Nav mode 0 shows both bars; 1 hides the status bar with sticky immersive and shows
            // the nav bar; 2 hides both, also sticky.
            switch (this.navBarMode) {
                case 0:
                    vis = vis & ~View.SYSTEM_UI_FLAG_FULLSCREEN & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 1:
                    vis = vis & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 2:
                    vis = vis | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
            }
        }
        if (this.darkFont != null) {
            if (isDarkFontSupported()) {
                // The ROM hooks are additive: the LIGHT_STATUS_BAR flag below is still set or
                // cleared on every supported device.
                if (hasMiuiVersion()) {
                    setMiuiDarkMode(window, this.darkFont);
                }
                if (isFlyme()) {
                    Method mtd = null;
                    try {
                        // Looked up by reflection since it is not a standard Activity method;
                        // lookup or call failures are printed and the standard flag below still
                        // applies.
                        mtd = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (mtd != null) {
                        try {
                            mtd.invoke(activity, this.darkFont);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // LIGHT_STATUS_BAR asks the system for dark icons and text on the status bar.
                if (this.darkFont) {
                    vis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                // 需要深色字体但系统不支持时，加深状态栏颜色
                if (this.darkFont) {
                    if (null != this.statusBarColor) {
                        // The darker colour is used for this call only; the stored colour is kept.
                        barColor = toDarkerColor(this.statusBarColor);
                    }
                }
            }
        }
        if (vis != oldVis) {
            window.getDecorView().setSystemUiVisibility(vis);
        }
        // Colours are applied only if at least one was set; translucent status is cleared and
        // system-bar background drawing enabled, which setStatusBarColor needs to take effect.
        if (null != this.statusBarColor || null != this.navBarColor) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (null != this.statusBarColor) {
                window.setStatusBarColor(barColor);
            }
            if (null != this.navBarColor) {
                window.setNavigationBarColor(this.navBarColor);
            }
        }
    }


    /**
     * Runs getprop and returns its first output line; an IO failure gives an empty string, and
     * readLine gives null if nothing was printed. The reader and the process are released in
     * finally.
     */
    private static String getSystemProperty(String property) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }


    private static boolean isFlyme() {
        String buildDisplay = getSystemProperty("ro.build.display.id");
        // Matches when the build display id contains "Flyme", case-sensitive.
        return !TextUtils.isEmpty(buildDisplay) && buildDisplay.contains("Flyme");
    }

    /**
     * Values like V12 or v8 are accepted when the number is 6 or more, so V5 is rejected; any
     * other non-empty value counts as MIUI.
     */
    private static boolean isMiui() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(miuiVersion)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[vV]\\d+");
        if (pattern.matcher(miuiVersion).matches()) {
            try {
                return Integer.parseInt(miuiVersion.substring(1)) >= 6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    private static void setMiuiDarkMode(Window window, boolean darkModeEnable) {
        Window win = window;
        Class<? extends Window> clazz = win.getClass();
        try {
            // MIUI's flag class and setExtraFlags are reached by reflection; the flag is passed as
            // both value and mask, so false passes 0 and clears only that bit. Any reflection
            // failure is printed and ignored.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(win, darkModeEnable ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用样式到指定Activity
     */
    public void apply(@NonNull Activity activity) {
        if (!enabled) {
            return;
        }
        Window win = activity.getWindow();
        applyStatusBarStyle(activity, win);
    }

    public static boolean isFullScreen(Activity activity) {
        Object decorView = activity.getWindow().getDecorView();
        int visibility = ((View) decorView).getSystemUiVisibility();
        // True when the status bar is hidden (set by nav modes 1 and 2); status mode 1 only lays
        // out under the bar, which stays shown.
        return (View.SYSTEM_UI_FLAG_FULLSCREEN & visibility) == View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    private static boolean hasMiuiVersion() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        return true;
    }

    public void setMode(int mode) {
        setStatusBarMode(mode);
    }

    public void setColor(@ColorInt int color) {
        setStatusBarColor(color);
    }

    /**
     * True keeps the content out from under the status bar.
     */
    public void setFitSystemWindow(boolean fit) {
        setImmersive(!fit);
    }
}
