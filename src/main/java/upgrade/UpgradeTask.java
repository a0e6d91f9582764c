package upgrade;

import app.prefs.AppPrefs;
import logging.Logger;

/**
 * A step run once when the app first starts logged in after an update to its version; it is
 * then marked done (AppPrefs.isVersionUpgraded).
 */
public abstract class UpgradeTask {

    private final String version;

    protected UpgradeTask(String version) {
        this.version = version;
    }

    public void execute() {
        Logger.debug("UpgradeTask", "upgrade to " + version);
        AppPrefs.markUpdateTo(version);
    }
}
