package app.util2;

import app.core.ExtConstants;

public final class AppConstants {

    /**
     * Name of the office app (WPS international) that opens documents.
     */
    public static final String appName = "WPS Office";

    /**
     * Ids with this suffix belong to external users, who get no encrypted files.
     */
    public static final String secureSuffix = ExtConstants.suffix;

    private AppConstants() {
    }
}
