package com.galvonex.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;

/**
 * Marks the web addresses of a text being written, so they show as links.
 */
public final class TextSpanUtils {

    private TextSpanUtils() {
    }

    /**
     * @param listener not used: links in the input are not opened
     */
    public static void applySpans(Context context, Spannable text, Object listener) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
    }
}
