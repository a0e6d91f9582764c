package com.galvonex.im;

import android.widget.EditText;

/**
 * Watches the chat input so that its marked blocks follow the edits.
 */
public final class KeyboardMonitor {

    private KeyboardMonitor() {
    }

    /**
     * Attaches a block watcher to the input and returns it. The keyboard height is not needed
     * here: the screen reads keyboard changes from its window insets.
     */
    public static InputHelper.InputWatcher watch(EditText input, ChatHost host, int keyboardMinHeightPx) {
        InputHelper.InputWatcher watcher = new InputHelper.InputWatcher(host);
        input.addTextChangedListener(watcher);
        return watcher;
    }
}
