/*
 * Shows or hides an image or text view in one call, setting the image resource or text only when
 * the view becomes visible. Hidden views use GONE, so they take no layout space.
 */
package com.galvonex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.StringUtils;

public class ViewVisibilityHelper {

    public static void setImageOrHide(boolean visible, int res, ImageView img) {
        if (visible) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(res);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    public static void setTextOrHide(String text, TextView tv) {
        // Null, and any string that StringUtils.isBlank rejects, both hide the view.
        if (text == null || StringUtils.isBlank(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    public static void setTextIf(boolean condition, String text, TextView tv) {
        if (condition) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
