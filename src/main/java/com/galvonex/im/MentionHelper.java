package com.galvonex.im;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import java.util.List;

/**
 * Shows the mentions of the chat input in colour.
 */
public final class MentionHelper {

    private MentionHelper() {
    }

    /**
     * Colours each mention that still stands where its block says; other colour spans go.
     */
    public static void highlight(int color, EditText input, List<MarkBlock> blocks, List<MarkBlock> mentions) {
        Editable text = input.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        List<MarkBlock> shown = mentions != null ? mentions : blocks;
        if (shown == null) {
            return;
        }
        for (MarkBlock block : shown) {
            int end = block.getStart() + block.getLength();
            if (block.getStart() >= 0 && end <= text.length() && block.getText() != null
                    && block.getText().equals(text.subSequence(block.getStart(), end).toString())) {
                text.setSpan(new ForegroundColorSpan(color), block.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The texts of the blocks, separated by spaces ("@Lin Hao @Zhou Min").
     */
    public static String toText(List<MarkBlock> blocks) {
        StringBuilder text = new StringBuilder();
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null && block.getText() != null) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(block.getText());
                }
            }
        }
        return text.toString();
    }
}
