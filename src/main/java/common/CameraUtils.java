package common;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.camera.ui.activity.CameraCaptureActivity;

import java.io.File;

/**
 * Takes photos with the app's own camera screen.
 */
public class CameraUtils {

    /**
     * Opens the camera for a photo written to output. With withEdit the photo goes through the
     * editor (editFrom tells it who asked) before the result comes back to requestCode.
     */
    public static void takePicture(Activity activity, int requestCode, File output, boolean withEdit, int editFrom) {
        Intent intent = new Intent(activity, CameraCaptureActivity.class);
        intent.putExtra("extra_capture_output_path", output.getAbsolutePath());
        intent.putExtra("extra_completed_with_edit", withEdit);
        intent.putExtra("extra_capture_edit_from", editFrom);
        activity.startActivityForResult(intent, requestCode);
    }
}
