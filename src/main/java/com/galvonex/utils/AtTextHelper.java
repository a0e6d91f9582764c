package com.galvonex.utils;

import android.content.Context;
import android.text.Editable;

import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkTextUtils;

import java.util.List;

/**
 * Keeps mentions whole while the user types: a mention whose "@name" was cut into loses its
 * colour and, when blocks are given, its block.
 */
public class AtTextHelper {

    public static void handleTextChanged(Context context, Editable text, List<MarkBlock> blocks) {
        for (MarkTextUtils.AtSpan span : text.getSpans(0, text.length(), MarkTextUtils.AtSpan.class)) {
            MarkBlock block = span.getBlock();
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (!covered.equals(block.getText())) {
                text.removeSpan(span);
                if (blocks != null) {
                    blocks.remove(block);
                }
            }
        }
    }
}
