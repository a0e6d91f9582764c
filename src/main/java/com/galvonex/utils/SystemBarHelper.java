package com.galvonex.utils;

/**
 * The status bar settings of a screen, under the names the group screens use.
 */
public class SystemBarHelper extends StatusBarUtils {

    public void setStyle(int mode) {
        setStatusBarMode(mode);
    }

    public void setColor(int color) {
        setStatusBarColor(color);
    }

    public void setLightMode(boolean light) {
        setDarkFont(light);
    }
}
