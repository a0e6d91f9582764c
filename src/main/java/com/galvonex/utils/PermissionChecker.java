/*
 * Checks, without asking the user, whether the application context holds the record-audio
 * permission, and hands the answer to a callback.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.core.AppGlobals;

/**
 * Whether the app may record sound.
 */
public final class PermissionChecker {

    public interface Callback {
        void onResult(boolean granted);
    }

    private PermissionChecker() {
    }

    /**
     * The callback runs once, on the calling thread, before check returns.
     */
    public static void check(Callback callback) {
        callback.onResult(ContextCompat.checkSelfPermission(AppGlobals.getApplication(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }
}
