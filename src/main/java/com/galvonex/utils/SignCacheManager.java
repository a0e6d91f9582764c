package com.galvonex.utils;

import java.io.File;

/**
 * The photos taken for a sign, kept in the user's check-in folder until the sign is done.
 */
public class SignCacheManager {

    private static final SignCacheManager INSTANCE = new SignCacheManager();

    public static SignCacheManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the files of the check-in folder once a sign has gone through. */
    public void clear() {
        File[] files = new File(StoragePaths.getUserCheckinPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
