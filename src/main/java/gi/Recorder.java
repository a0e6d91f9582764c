/*
 * Base for camera recorders that run the preview on the screen's SurfaceView. The constructor
 * registers as the holder's callback; surfaceCreated opens the camera and surfaceDestroyed
 * releases it, so the preview follows the surface's life. openCamera is the only place that opens
 * a camera: it needs a surface, the CAMERA permission and no camera already open, and it reports
 * the count, readiness and errors through the CaptureCallback. The flash state and camera index
 * survive a reopen, because applyFlash runs on each open and cameraId is taken modulo the count.
 * Subclasses supply photo and video behaviour by overriding the empty capture methods.
 */
package gi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.galvonex.camera.business.FlashState;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import yh.CameraStringRes;

/**
 * Runs the device camera for the capture screen: the preview on the screen's surface while it
 * exists, switching between cameras, flash and focus. Subclasses take photos or record videos.
 */
public abstract class Recorder implements SurfaceHolder.Callback {

    protected final Activity activity;
    protected final CaptureCallback callback;
    protected String outputPath;
    protected Camera camera;
    /**
     * This is the index of the camera to open next; it is taken modulo the count, so with 2
     * cameras a value of 3 opens camera 1.
     */
    protected int cameraId;
    private FlashState flashState = FlashState.OFF;
    /**
     * The holder is non-null only while the surface exists, and openCamera waits for it.
     */
    private SurfaceHolder holder;

    protected Recorder(Activity activity, String outputPath, CaptureCallback callback) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.callback = callback;
        SurfaceHolder surface = callback.getSurfaceView().getHolder();
        surface.addCallback(this);
        // A surface that is already valid gets no new surfaceCreated call, so the holder is kept
        // here and the caller opens the camera itself.
        if (surface.getSurface() != null && surface.getSurface().isValid()) {
            holder = surface;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isRecording() {
        // The base reports false; a recording subclass reports true while recording, which drives
        // pause and the screen's controls.
        return false;
    }

    public void takePicture() {
    }

    public void startRecording() {
    }

    public void stopRecording() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes openCamera wait for a new surface; pause stops any recording
        // and frees the camera.
        this.holder = null;
        pause();
    }

    /**
     * Opens the current camera and shows its preview, once the surface exists and the camera
     * permission is granted.
     */
    public void openCamera() {
        if (camera != null || holder == null || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the preview waits for the grant.
            return;
        }
        int count = Camera.getNumberOfCameras();
        // The count is reported before the zero check, so the screen learns it even when there is
        // no camera.
        callback.onCameraCountReady(count);
        if (count == 0) {
            callback.onErrorMessage(CameraStringRes.comm_str_no_camera, null);
            return;
        }
        try {
            // The preview display is set, then the flash is applied, before startPreview.
            camera = Camera.open(cameraId % count);
            camera.setPreviewDisplay(holder);
            applyFlash();
            camera.startPreview();
            callback.onPreviewStateChanged(true);
        } catch (IOException | RuntimeException e) {
            // A half-opened camera is released, so camera is null again and a later openCamera can
            // retry.
            releaseCamera();
            callback.onErrorMessage(CameraStringRes.comm_str_no_camera, e.getMessage());
        }
    }

    protected void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // the preview was not running
            }
            camera.release();
            camera = null;
            // The preview is reported disabled only when a camera was actually released.
            callback.setPreviewEnabled(false);
        }
    }

    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        releaseCamera();
        // Cycles through the cameras: with 2 cameras, 0 goes to 1 and then back to 0.
        cameraId = (cameraId + 1) % count;
        openCamera();
    }

    /** Stops a running recording and lets go of the camera; the preview comes back with the surface. */
    public void pause() {
        if (isRecording()) {
            stopRecording();
        }
        releaseCamera();
    }

    public void destroy() {
        pause();
        // Unregistering stops later surface events from reopening the camera.
        callback.getSurfaceView().getHolder().removeCallback(this);
    }

    public FlashState getFlashState() {
        return flashState;
    }

    public void setFlashState(FlashState state) {
        flashState = state;
        // The flash applies at once when a camera is open; otherwise it applies on the next open.
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // A mode the camera does not list is skipped, and the current flash mode stays.
        if (modes != null && modes.contains(flashState.mode)) {
            params.setFlashMode(flashState.mode);
            camera.setParameters(params);
        }
    }

    /**
     * Focuses on the touched point of a view of the given size.
     */
    public void focus(float x, float y, int width, int height) {
        if (camera == null || width <= 0 || height <= 0) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            // View coordinates map to the camera's range of -1000 to 1000: on a view 1080 wide, x
            // = 540 gives 0, and x = 0 gives -1000.
            int cx = (int) (x / width * 2000 - 1000);
            int cy = (int) (y / height * 2000 - 1000);
            // The focus area is a box up to 200 units square around the point, clamped at the
            // edges, and is given weight 1000.
            Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                    Math.min(1000, cx + 100), Math.min(1000, cy + 100));
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(params);
        }
        try {
            // Autofocus runs even when focus areas are unsupported; the null callback means the
            // result is not reported.
            camera.autoFocus(null);
        } catch (RuntimeException ignored) {
            // focusing is not supported while the preview changes
        }
    }
}
