package com.galvonex.filemanager.api.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;

/**
 * What the file module asks of the app: the operations dialog of a file, opening a file, clearing
 * the file cache and letting go of a screen.
 */
public interface IntentRouter {

    void showFileOperationDialog(FragmentActivity activity, KdFileInfo file);

    void openFile(Activity activity, KdFileInfo file);

    void clearCache();

    void release(Activity activity);
}
