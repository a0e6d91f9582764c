package com.galvonex.delegate;

/**
 * Work that filters the chat's extended commands (group apps) before they show.
 */
public interface FilterExtCmdDelegate {

    /**
     * Told when the data the filter rests on is ready.
     */
    interface Callback {
        void onCompleted();
    }
}
