package com.galvonex.im.chat.entity;

/**
 * Tells apart the send failures a user can fix by sending again.
 */
public final class SendErrorUtil {

    private SendErrorUtil() {
    }

    /**
     * No answer came (code not above 0) or the server failed (5xx): sending again may work.
     */
    public static boolean isRetryableError(int errorCode) {
        return errorCode <= 0 || errorCode >= 500 && errorCode < 600;
    }
}
