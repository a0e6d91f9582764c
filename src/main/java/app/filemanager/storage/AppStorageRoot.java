package app.filemanager.storage;

import app.core.AppGlobals;
import storage.StorageDirs;

/**
 * The folder that holds all of the app's own files; what lies under it is the app's, not the
 * user's.
 */
public class AppStorageRoot {

    public static final String path = StorageDirs.getExternalDir(AppGlobals.getApplication()).getAbsolutePath();
}
