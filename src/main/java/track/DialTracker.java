package track;

import logging.Logger;

/**
 * Records that the user placed a call from the contacts, in the app's event log.
 */
public class DialTracker {

    public static void onDial() {
        Logger.info("track", "contact_dial");
    }
}
