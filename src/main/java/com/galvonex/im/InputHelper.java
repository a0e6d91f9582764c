package com.galvonex.im;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the marked blocks of the chat input in step with its text.
 */
public final class InputHelper {

    private InputHelper() {
    }

    /**
     * Follows edits of the input: blocks after an edit move with it, a block the edit touches is
     * dropped (its mention is broken).
     */
    public static class InputWatcher implements TextWatcher {

        private final ChatHost host;

        public InputWatcher(ChatHost host) {
            this.host = host;
        }

        /**
         * The mentions now in the input.
         */
        public List<MarkBlock> getMentions() {
            List<MarkBlock> mentions = new ArrayList<>();
            for (MarkBlock block : host.getMarkBlocks()) {
                if (block.isAt()) {
                    mentions.add(block);
                }
            }
            return mentions;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            List<MarkBlock> blocks = host.getMarkBlocks();
            if (blocks.isEmpty()) {
                return;
            }
            int delta = after - count;
            List<MarkBlock> kept = new ArrayList<>();
            for (MarkBlock block : blocks) {
                int end = block.getStart() + block.getLength();
                if (end <= start) {
                    kept.add(block);
                } else if (block.getStart() >= start + count) {
                    MarkBlock moved = new MarkBlock(block.getType(), block.getData(), block.getText(),
                            block.getStart() + delta, block.getLength());
                    moved.setSize(block.getSize());
                    kept.add(moved);
                }
            }
            host.setMarkBlocks(kept);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
