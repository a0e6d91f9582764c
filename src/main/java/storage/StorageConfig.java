package storage;

/**
 * Sub folders of the app's storage.
 */
public final class StorageConfig {

    /** Where files other apps share in are copied. */
    public static final String SHARE_DIR = "share";

    private StorageConfig() {
    }
}
