package com.galvonex.im;

import com.galvonex.im.chat.full.SelectionEditHelper;

/**
 * Helpers of the message inputs.
 */
public final class ImInputHelper {

    /**
     * A screen that follows the selection of an input (e.g. to show the bold button's state).
     */
    public interface SelectionHost extends SelectionEditHelper.SelectionListener {
    }

    private ImInputHelper() {
    }
}
