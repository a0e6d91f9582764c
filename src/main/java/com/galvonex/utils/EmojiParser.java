package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Text with the emoji codes of EmojiUtil drawn as pictures of the text's size.
 */
public final class EmojiParser {

    private EmojiParser() {
    }

    /**
     * @param size   the pictures' side in px
     * @param offset where in the text to start looking
     */
    public static CharSequence parse(Context context, String text, int size, int offset) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (Map.Entry<String, Integer> emoji : EmojiUtil.emojiCodeMap.entrySet()) {
            int at = spannable.toString().indexOf(emoji.getKey(), offset);
            while (at >= 0) {
                Drawable drawable = ContextCompat.getDrawable(context, emoji.getValue());
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable), at, at + emoji.getKey().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                at = spannable.toString().indexOf(emoji.getKey(), at + emoji.getKey().length());
            }
        }
        return spannable;
    }
}
