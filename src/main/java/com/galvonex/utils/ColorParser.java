/*
 * Turns color strings into Android color ints. One helper falls back to a default on empty or
 * unparsable input; the other reads a comma-separated decimal "r,g,b,a" form and reorders it into
 * the #AARRGGBB notation that Color.parseColor accepts.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;

import logging.Logger;

public final class ColorParser {
    public static int parseColorOr(String str, int defaultColor) {
        if (TextUtils.isEmpty(str)) return defaultColor;
        try {
            return Color.parseColor(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    @ColorInt
    public static int parseArgbColor(String color) throws IllegalArgumentException {
        if (color == null) throw new IllegalArgumentException("格式错误");
        String[] bytes = color.split(",");
        if (bytes.length != 4) throw new IllegalArgumentException("格式错误");

        StringBuilder bob = new StringBuilder("#");
        // Alpha comes last in the input but first in #AARRGGBB, so "255,0,128,64" yields
        // "#40ff0080".
        bob.append(toHexByte(Integer.parseInt(bytes[3]))); // 第 4 个字节是 Alpha（透明度）
        for (int i = 0; i < bytes.length - 1; i++) {
            int b = Integer.parseInt(bytes[i]);
            bob.append(toHexByte(b));
        }

        String colorString = bob.toString();
        Log.d("ColorUtil", "颜色解析成功 [" + color + "] => " + colorString);

        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            Logger.error("ColorUtil", colorString + "不能解析成Color", e);
            throw new IllegalArgumentException(colorString + "不能解析成Color", e);
        }
    }

    /**
     * Pads single hex digits, so 5 gives "05". Values above 255 or below zero yield more than two
     * digits, and the final parse then fails.
     */
    private static String toHexByte(int color) {
        StringBuilder bob = new StringBuilder();
        String s = Integer.toHexString(color);
        if (s.length() == 1) bob.append("0");
        bob.append(s);
        return bob.toString();
    }
}
