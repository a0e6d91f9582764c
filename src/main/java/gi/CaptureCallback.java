/*
 * Contract between a camera recorder and the capture screen: the recorder pulls the preview
 * surface through getSurfaceView and registers on its holder, then pushes events back, namely
 * camera count, preview readiness, photo and video results, recording time, timer resets, errors,
 * permission outcomes and focus taps.
 */
package gi;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * What a recorder tells the capture screen, and the preview surface it draws on.
 */
public interface CaptureCallback {

    SurfaceView getSurfaceView();

    void onCameraCountReady(int cameraCount);

    void onPreviewStateChanged(boolean prepared);

    void setPreviewEnabled(boolean enabled);

    void onCaptureFinished(boolean captureAnything, int state);

    void onPhotoTaken(boolean isMirror, Bitmap bitmap, boolean showTip, int currentOpt, int selectedCamera);

    void onRecordStarted();

    void onRecordProgress(long msRecord);

    void onRecordFinished(String videoPath, long size);

    void onRecordReset();

    void onTimerReset();

    void onErrorMessage(int res, String msg);

    void onPermissionDenied(int res, String permission);

    void onPermissionRefused();

    void onFocusTouch(float x, float y);
}
