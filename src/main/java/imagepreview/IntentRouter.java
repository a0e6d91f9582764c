/*
 * Starts the preview screen by its class name and waits for its result. The single path goes in a
 * one-element list under EXTRA_PREVIEW_PATHS, and the answer comes back to the caller's
 * onActivityResult with the given request code. startForResult makes the same call.
 */
package imagepreview;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the media preview screen on one local image. The screen answers like the media picker:
 * RESULT_OK with "EXTRA_MEDIA_PICK_DATA" and "EXTRA_OPEN_ORIGIN".
 */
public final class IntentRouter {

    public static final String PREVIEW_ACTIVITY = "com.galvonex.mediapicker.ui.activity.MediaPreviewActivity";
    public static final String EXTRA_PREVIEW_PATHS = "EXTRA_PREVIEW_PATHS";

    private IntentRouter() {
    }

    public static void openImage(Activity activity, String imagePath, int requestCode) {
        // A null activity or path starts nothing, so no result ever arrives for that request code.
        if (activity == null || imagePath == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        Intent intent = new Intent();
        // setClassName with a Context takes the package from that context, so the named activity
        // has to belong to this app's package.
        intent.setClassName(activity, PREVIEW_ACTIVITY);
        intent.putStringArrayListExtra(EXTRA_PREVIEW_PATHS, paths);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, String imagePath, int requestCode) {
        openImage(activity, imagePath, requestCode);
    }
}
