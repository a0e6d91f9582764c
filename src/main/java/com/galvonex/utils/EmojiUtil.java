package com.galvonex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji the app draws itself: each code ("[smile]") with the drawable that shows it. The
 * app ships no emoji pictures, so the table is empty and codes show as text.
 */
public final class EmojiUtil {

    public static final Map<String, Integer> emojiCodeMap = new HashMap<>();

    private EmojiUtil() {
    }
}
