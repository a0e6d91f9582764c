package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import permission.PermissionHelper;

/**
 * Asks for runtime permissions on behalf of a light app. A request that is already granted
 * answers at once; otherwise the host activity asks the system and hands the answer to
 * onRequestPermissionsResult.
 */
public class PermissionModel {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private static final PermissionModel INSTANCE = new PermissionModel();

    private final SparseArray<Callback> pending = new SparseArray<>();

    public static PermissionModel getInstance() {
        return INSTANCE;
    }

    public void request(Context context, int requestCode, Callback callback, String... permissions) {
        if (PermissionHelper.hasPermissions(context, permissions)) {
            callback.onSuccess();
        } else if (context instanceof Activity) {
            pending.put(requestCode, callback);
            PermissionHelper.requestPermissions((Activity) context, requestCode, permissions);
        } else {
            callback.onFailure();
        }
    }

    /**
     * The system's answer to a request made here; every permission must be granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
