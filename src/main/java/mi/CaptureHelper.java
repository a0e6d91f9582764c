package mi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.sjyl.yzj.R;

import java.io.File;

import app.util2.ToastUtils;
import gi.Recorder;
import li.FlashPopupWindow;

/**
 * The capture screen's steps around the recorder: permissions, the flash choice, a failed shot
 * and handing a photo on.
 */
public class CaptureHelper {

    public static void showCaptureFailed(int state) {
        ToastUtils.show(R.string.camera_capture_failed);
    }

    /**
     * The photo the recorder wrote, or null when there is none.
     */
    public static String getCapturedPath(Recorder recorder) {
        String path = recorder.getOutputPath();
        return path != null && new File(path).isFile() ? path : null;
    }

    /**
     * The app has no image editor of its own, so the photo goes on as it was taken, answered the
     * way an editor answers the capture screen (request 37, IMAGE_URI and IMAGE_SAVE_PATH).
     */
    public static void startImageEdit(Activity activity, String path, int editFrom) {
        Intent data = new Intent();
        data.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        data.putExtra("IMAGE_SAVE_PATH", path);
        ((CameraCaptureActivity) activity).handleActivityResult(37, Activity.RESULT_OK, data);
    }

    /**
     * Photos offer off, on and auto; videos off and on.
     */
    public static FlashPopupWindow showFlashPopup(Activity activity, View anchor, FlashState state, int captureType,
                                                  FlashPopupWindow.Listener listener) {
        FlashState[] choices = captureType == 1003 ? FlashState.values() : new FlashState[]{FlashState.OFF, FlashState.ON};
        FlashPopupWindow popup = new FlashPopupWindow(activity, state, choices, listener);
        popup.show(anchor);
        return popup;
    }

    public static void showPermissionRefused(Activity activity) {
        ToastUtils.show(activity, R.string.tip_content_permission_camera);
        activity.finish();
    }

    /**
     * The screen can't work without the camera (1002), nor record without the microphone (1001).
     */
    public static void handlePermissionsDenied(Activity activity, int requestCode) {
        if (requestCode == 1001) {
            ToastUtils.show(activity, R.string.tip_content_permission_record_audio);
            activity.finish();
        } else {
            showPermissionRefused(activity);
        }
    }

    /**
     * Once the microphone is granted the camera is asked for; once the camera is, the preview
     * starts.
     */
    public static void handlePermissionsGranted(Activity activity, int requestCode) {
        CameraCaptureActivity capture = (CameraCaptureActivity) activity;
        if (requestCode == 1001) {
            capture.requestPermission(1002, capture, Manifest.permission.CAMERA);
        } else if (capture.getRecorder() != null) {
            // A grant given before the recorder exists needs nothing: it opens the camera itself.
            capture.getRecorder().openCamera();
        }
    }
}
