/*
 * Checks two media picker screens under Robolectric. MediaChooseActivity shows its grid with the
 * done button disabled when the image and video read permissions are granted. It finishes without
 * a grid when a permission result reports denial. MediaPreviewActivity, started at index 1 of a
 * two-picture list, is titled 2/2. After its select box is ticked and back is pressed, it returns
 * RESULT_OK with only the picture at that index.
 */
package com.galvonex.mediapicker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.core.AppGlobals;
import mediarouter.MediaPreviewRouter;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    @Before
    public void setUp() {
        // Registers the Robolectric application with AppGlobals before any activity is built, so
        // the activities can reach it through AppGlobals.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a picture entry with only a path and a JPEG mime type set.
     */
    private static PictureFile picture(String path) {
        PictureFile file = new PictureFile();
        file.setPath(path);
        file.setMime("image/jpeg");
        return file;
    }

    @Test
    public void grantedPickerShowsItsGridAndDeniedPickerCloses() {
        // Both media permissions are granted before the first activity is built, so it gets past
        // the permission check and shows its grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MediaChooseActivity granted = Robolectric.buildActivity(MediaChooseActivity.class).setup().get();
        assertNotNull(granted.findViewById(R.id.media_grid));
        assertFalse(granted.isFinishing());
        // Nothing is selected yet, so done starts disabled.
        assertFalse(granted.findViewById(R.id.media_done).isEnabled());

        // The same permissions are denied on the shared application before the second activity is
        // built, so the two activities see different permission states.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MediaChooseActivity denied = Robolectric.buildActivity(MediaChooseActivity.class).setup().get();
        // Feeds a denied grant result straight into onRequestPermissionsResult, using the request
        // code the activity is expected to handle, instead of going through a system dialog.
        denied.onRequestPermissionsResult(0x5302, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertNull(denied.findViewById(R.id.media_grid));
    }

    @Test
    public void previewShowsThePlaceAndAnswersTheSelectionOnBack() {
        ArrayList<BMediaFile> files = new ArrayList<>();
        files.add(picture("/sdcard/a.jpg"));
        files.add(picture("/sdcard/b.jpg"));
        // The list is passed as a serializable extra, and the start index selects the second
        // picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class)
                .putExtra(MediaPreviewRouter.EXTRA_MEDIA_LIST, files)
                .putExtra(MediaPreviewRouter.EXTRA_START_INDEX, 1);
        ActivityController<MediaPreviewActivity> controller = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        MediaPreviewActivity activity = controller.get();
        // Start index 1 is shown one-based over the list size of 2, giving 2/2.
        assertEquals("2/2", activity.getTitleBar().getTopTitleView().getText().toString());

        CheckBox select = activity.findViewById(R.id.media_preview_select);
        // Ticking the box selects the picture on screen, b.jpg at index 1.
        select.performClick();
        activity.onBackPressed();
        // Idles the main looper so work posted by onBackPressed runs before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<BMediaFile> picked = (ArrayList<BMediaFile>) shadow.getResultIntent().getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, picked.size());
        assertEquals("/sdcard/b.jpg", picked.get(0).getPath());
    }
}
