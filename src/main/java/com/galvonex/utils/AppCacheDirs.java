package com.galvonex.utils;

import android.content.Context;

import java.io.File;

import app.core.AppGlobals;
import storage.StorageDirs;

/**
 * Cache folders the app fills on its own and may empty at any time.
 */
public class AppCacheDirs {

    /**
     * Downloaded pictures kept for reuse.
     */
    public static String getImageCacheDir() {
        return dir(StorageDirs.getCacheRoot(context(), true), "image");
    }

    /**
     * Offline packages of the hybrid (light) apps.
     */
    public static String getHybridAppDir() {
        return dir(StorageDirs.getCacheRoot(context(), true), "hybrid");
    }

    private static Context context() {
        return AppGlobals.getApplication();
    }

    private static String dir(File root, String name) {
        return new File(root, name).getAbsolutePath();
    }
}
