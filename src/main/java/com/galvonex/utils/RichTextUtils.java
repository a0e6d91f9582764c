/*
 * Turns text into a SpannableString by handing it to EmojiParser with an emoji size scaled to the
 * screen.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.SpannableString;

/**
 * Message text for display, its emoji codes drawn as pictures.
 */
public final class RichTextUtils {

    private static final int EMOJI_SIZE_DP = 20;

    private RichTextUtils() {
    }

    public static SpannableString toSpannable(Context context, String text) {
        // Truncated to pixels: a density of 2.75 gives 55.
        int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density);
        return SpannableString.valueOf(EmojiParser.parse(context, text, size, 0));
    }
}
