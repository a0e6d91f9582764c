package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;

/**
 * Shows the clock-in photos, starting at one of them.
 */
public class SAPhotoFilterActivity extends SwipeBackActivity {

    public static void start(Activity activity, int requestCode, ArrayList<PhotoUrl> photos, int index, int photoSize) {
        Intent intent = new Intent(activity, SAPhotoFilterActivity.class)
                .putExtra("photos", photos)
                .putExtra("index", index)
                .putExtra("photoSize", photoSize);
        activity.startActivityForResult(intent, requestCode);
    }
}
