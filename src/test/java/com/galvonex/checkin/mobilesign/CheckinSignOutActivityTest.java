/*
 * Runs a field sign-out through the real screens. The launch intent gives coordinates and a config
 * id, and the screen fills in the place from reverse geocoding. The capture tile starts the app's
 * camera intent, and the photo written to its output path passes through the watermark screen. The
 * title bar's right button then submits. Robolectric starts no activity on its own, so each
 * hand-off is done by hand: the test reads the next started intent from the shadow and feeds
 * results back with receiveResult. The test ends by checking the single backend record.
 */
package com.galvonex.checkin.mobilesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.google.gson.JsonObject;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.prefs.AppPrefs;
import backend.AttendanceRoutes;
import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * A field sign-out with a photo from the app's own camera, at a place the
 * reverse geocoding names.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinSignOutActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears singletons left by an earlier test, so the login below starts from nothing.
        AppDriver.forgetSingletons();
        Backend.start(0);
        new AppDriver().login("13800000001", "secret-1001");
        // Permissions are granted up front so the camera tile starts capture directly instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Searches depth-first for the first view whose tag is the Integer index and which has a click
     * listener. Integer.valueOf(index).equals treats a null or non-Integer tag as no match, and
     * null is returned when nothing matches.
     */
    private static View tile(View view, int index) {
        if (Integer.valueOf(index).equals(view.getTag()) && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), index);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPhotoSignOutFromTheCustomCameraCarriesItsConfigIdAndTheNamedPlace() throws Exception {
        // With the custom camera on, the capture tile starts the app's own capture action, which
        // is checked below.
        AppPrefs.setEnableCustomCamera(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckinSignOutActivity.class)
                .putExtra("mobile_sign_latitude", 31.2).putExtra("mobile_sign_longitude", 121.5)
                .putExtra("mobile_sign_newcheckin_configid", "cfg-7");
        CheckinSignOutActivity screen = Robolectric.buildActivity(CheckinSignOutActivity.class, start).setup().get();
        TextView place = screen.findViewById(R.id.tv_add_remark_location);
        // The place name arrives asynchronously from reverse geocoding, so the test waits for it
        // before going on.
        TestServer.await(() -> "总部大楼".equals(place.getText().toString()));
        assertEquals("总部大楼", place.getText().toString());

        tile(screen.findViewById(R.id.capture_sign_layout), 0).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.galvonex.camera.capture", camera.getAction());
        File photo = new File(camera.getStringExtra("extra_capture_output_path"));
        // The output path's folder may not exist yet. A real 64 by 64 JPEG is written there
        // because the screen goes on to use the file at that path.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty result intent is enough, because the screen chose the output path itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent mark = shadowOf(screen).getNextStartedActivity();
        // The watermark screen is built from the intent the sign-out screen started. Confirming
        // finishes it, and its result code and intent are then handed back to the sign-out screen.
        DAttendPhotoWaterMarkActivity watermark = Robolectric.buildActivity(DAttendPhotoWaterMarkActivity.class, mark).setup().get();
        watermark.findViewById(R.id.btn_watermark_confirm).performClick();
        TestServer.await(watermark::isFinishing);
        shadowOf(screen).receiveResult(mark, shadowOf(watermark).getResultCode(), shadowOf(watermark).getResultIntent());

        screen.getTitleBar().getTopRightBtn().performClick();
        TestServer.await(screen::isFinishing);
        List<JsonObject> records = AttendanceRoutes.records(Backend.data());
        assertEquals(1, records.size());
        // The config id comes from the launch extra, and the feature is the geocoded place name
        // shown on screen.
        assertEquals("cfg-7", records.get(0).get("configId").getAsString());
        assertEquals("总部大楼", records.get(0).get("feature").getAsString());
        assertFalse(records.get(0).get("photoIds").getAsString().isEmpty());
    }
}
