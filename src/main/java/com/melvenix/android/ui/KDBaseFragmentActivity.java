package com.melvenix.android.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvonex.utils.ProgressHelper;
import com.melvenix.android.base.BaseFragmentActivity;

import app.util2.LoadingDialogHelper;
import permission.PermissionResultCallback;

/**
 * Base of the app's screens: the permission requests they make and the dialogs they can be asked
 * to close.
 */
public class KDBaseFragmentActivity extends BaseFragmentActivity {

    public static final int REQUEST_STORAGE_PERMISSION = 0x5301;
    public static final int REQUEST_MEDIA_PERMISSION = 0x5302;

    public void requestPermissionWithCallback(int requestCode, @NonNull PermissionResultCallback callback,
                                              @NonNull String... permissions) {
        requestPermissions(requestCode, callback, permissions);
    }

    public void requestPermission(int requestCode, @NonNull PermissionResultCallback callback,
                                  @NonNull String... permissions) {
        requestPermissions(requestCode, callback, permissions);
    }

    /**
     * Storage for saving and reading files: the media permissions from Android 13 on, the external
     * storage pair before it.
     */
    public void requestStoragePermission(@NonNull PermissionResultCallback callback) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(REQUEST_STORAGE_PERMISSION, callback, permissions);
    }

    /**
     * Reading the photos and videos a picker shows.
     */
    public void requestMediaPermissions(@NonNull PermissionResultCallback callback) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(REQUEST_MEDIA_PERMISSION, callback, permissions);
    }

    /**
     * Closes the loading dialogs and every dialog fragment this screen shows, e.g. before another
     * screen is opened over it.
     */
    public void hideDialogs() {
        LoadingDialogHelper.getInstance().dismiss();
        ProgressHelper.dismiss();
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public static final int REQUEST_CAMERA_PERMISSION = 0x5303;

    private boolean inForeground;

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        inForeground = false;
        super.onPause();
    }

    /**
     * The screen is resumed, in front of the user.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    public void requestCameraPermission(@NonNull PermissionResultCallback callback) {
        requestPermissions(REQUEST_CAMERA_PERMISSION, callback, Manifest.permission.CAMERA);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Asks the screen to show its data anew; screens that show server data reload it.
     */
    public void onRefresh() {
    }
}
