package app.util2;

import com.melvenix.android.domain.PushMessage;

/**
 * Holds a push message opened from a notification while the app was starting, until the start
 * screen hands it to home.
 */
public final class PushDispatcher {

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    private volatile PushMessage pendingMessage;

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(PushMessage message) {
        pendingMessage = message;
    }

    public PushMessage getPendingMessage() {
        return pendingMessage;
    }

    public void clearPendingMessage() {
        pendingMessage = null;
    }
}
