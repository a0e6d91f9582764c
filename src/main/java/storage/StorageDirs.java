package storage;

import android.content.Context;

import java.io.File;

/**
 * The app's storage roots. External means the app's own folder on shared storage, falling back to
 * internal storage when that is not mounted.
 */
public class StorageDirs {

    /**
     * Sub folder that received images are copied into.
     */
    public static final String IMAGE = "image";

    public static File getExternalDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getFilesRoot(Context context, boolean external) {
        return external ? getExternalDir(context) : context.getFilesDir();
    }

    public static File getCacheRoot(Context context, boolean external) {
        File dir = external ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getInternalDir(Context context, String name) {
        return ensure(new File(context.getFilesDir(), name));
    }

    public static File getSubDir(Context context, String name, boolean external) {
        return ensure(new File(getFilesRoot(context, external), name));
    }

    public static File getStorageSubDir(Context context, String name) {
        return getSubDir(context, name, true);
    }

    /**
     * Root of the per-user folders (one per account and company under it).
     */
    public static File getUserStorageDir(Context context) {
        return getStorageSubDir(context, "user");
    }

    /**
     * Root of the shared data folders.
     */
    public static File getDataStorageDir(Context context) {
        return getStorageSubDir(context, "data");
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
