/*
 * Checks the intents CameraPicker sends to the app's capture screen. A photo request launches for
 * a result with the given request code and an app-private action, and passes the capture type,
 * output path, edit flag and edit source as extras. The test also confirms that the app resolves
 * the action to an activity. A recording request uses a different capture type and asks for the
 * video to be copied to the system gallery.
 */
package com.galvonex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraPickerTest {

    @Test
    public void photoAndVideoRequestsReachTheCaptureScreenForAResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPicker.startCapturing(host, "/x/p.jpg", false, 2, 7);
        ShadowActivity.IntentForResult photo = shadowOf(host).getNextStartedActivityForResult();
        // The last argument of startCapturing becomes the request code, so 7 comes back with the
        // result.
        assertEquals(7, photo.requestCode);
        Intent intent = photo.intent;
        assertEquals("com.galvonex.camera.capture", intent.getAction());
        // The intent is limited to the app's own package, so only the app's own capture screen can
        // receive it.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
        // The default of 0 makes the assertion prove that the extra was written; 1003 marks a
        // photo and 1004, below, a video.
        assertEquals(1003, intent.getIntExtra("extra_camera_capture_type", 0));
        assertEquals("/x/p.jpg", intent.getStringExtra("extra_capture_output_path"));
        // The default here is true, so a false reading shows that the false passed to
        // startCapturing was written.
        assertFalse(intent.getBooleanExtra("extra_completed_with_edit", true));
        assertEquals(2, intent.getIntExtra("extra_capture_edit_from", 0));
        // A non-null match means the app declares an activity for this action, so the launch would
        // not fail on a device.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        CameraPicker.startRecording(host, 8);
        Intent video = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(1004, video.getIntExtra("extra_camera_capture_type", 0));
        assertEquals(true, video.getBooleanExtra("EXTRA_COPY_TO_SYS_GALLERY_AFTER_RECORD", false));
    }
}
