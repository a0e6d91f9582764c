package app.util2;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import logging.Logger;

/**
 * Records which light app links are opened from where: the source screen, the public account or
 * person that sent the link, and the message it came in.
 */
public final class LightAppTracker {

    private static final String TAG = "LightAppTracker";

    private LightAppTracker() {
    }

    public static void track(String source, PersonDetail sender, RecMessageItem msg) {
        Logger.info(TAG, "open light app, source=" + source
                + ", sender=" + (sender == null ? "" : sender.id)
                + ", msgId=" + (msg == null ? "" : msg.msgId));
    }
}
