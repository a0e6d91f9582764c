/*
 * Owns the capture screen's views. The constructor creates the preview SurfaceView and adds it
 * full size to camera_preview_container, and initViews later looks up the buttons, time, error,
 * progress and mask views. setCaptureMode must come before initViews, because initViews reads
 * captureImage once, and initViews must come before the methods that touch those views;
 * refreshControls simply returns until then. Recording state is not kept here but read from the
 * Recorder passed in. Touches on the surface go to the activity as focus taps, while layoutPreview
 * and focusAt reach into the recorder's camera.
 */
package gi;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.sjyl.yzj.R;

import ni.VideoRecorder;

/**
 * The controls of the capture screen: the preview surface, the shutter or record button, the
 * switch, flash and back buttons, the recording time and progress, the preview mask and errors.
 */
public class CaptureController {

    private final CameraCaptureActivity activity;
    private final SurfaceView surfaceView;
    /**
     * When true, initViews turns the record button into a photo shutter and hides the time.
     */
    private boolean captureImage;
    private CaptureState state = CaptureState.makeVideo;
    private Button recordButton;
    private View switchButton;
    private View lightButton;
    private View backButton;
    private TextView timeView;
    private TextView errorView;
    private ProgressBar progressBar;
    private View mask;

    public CaptureController(CameraCaptureActivity activity) {
        this.activity = activity;
        // The surface is created in code, so getSurfaceView works from construction, before
        // initViews runs.
        surfaceView = new SurfaceView(activity);
        FrameLayout container = activity.findViewById(R.id.camera_preview_container);
        container.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setCaptureMode(boolean captureImage) {
        this.captureImage = captureImage;
    }

    /**
     * Stores the new state and hands it back, so a caller can assign and use it in one step.
     */
    public CaptureState applyCaptureState(CaptureState state) {
        this.state = state;
        return state;
    }

    public void initViews() {
        recordButton = activity.findViewById(R.id.camera_record);
        switchButton = activity.findViewById(R.id.camera_switch);
        lightButton = activity.findViewById(R.id.camera_light);
        backButton = activity.findViewById(R.id.camera_back);
        timeView = activity.findViewById(R.id.camera_time);
        errorView = activity.findViewById(R.id.camera_error);
        progressBar = activity.findViewById(R.id.camera_progress);
        mask = activity.findViewById(R.id.camera_mask);
        // The maximum equals VideoRecorder.MAX_DURATION_MS, so setProgress takes elapsed
        // milliseconds directly; halfway through the limit the bar is half full.
        progressBar.setMax(VideoRecorder.MAX_DURATION_MS);
        if (captureImage) {
            recordButton.setText(R.string.camera_take_photo);
            // In photo mode the click goes to takePhoto; no click listener is set on the button
            // here in video mode.
            recordButton.setOnClickListener(v -> activity.takePhoto());
            timeView.setVisibility(View.GONE);
        }
        surfaceView.setOnTouchListener((v, event) -> {
            // Focus fires only when the finger lifts; returning true claims the gesture, so the
            // ACTION_UP event arrives.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.onFocusTouch(event.getX(), event.getY());
            }
            return true;
        });
    }

    /**
     * While recording only the record button shows; otherwise every control does.
     */
    public void refreshControls(boolean force, Recorder recorder) {
        // The views are null before initViews, so nothing happens.
        if (recordButton == null) {
            return;
        }
        // A null recorder counts as not recording.
        boolean recording = recorder != null && recorder.isRecording();
        int others = recording ? View.GONE : View.VISIBLE;
        backButton.setVisibility(others);
        lightButton.setVisibility(others);
        // The tag set by hideSwitchCamera keeps the switch hidden in both states.
        if (switchButton.getTag() == null) {
            switchButton.setVisibility(others);
        }
        // In photo mode the shutter label and progress bar are left alone.
        if (!captureImage) {
            recordButton.setText(recording ? R.string.camera_stop : R.string.camera_record);
            progressBar.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
            if (!recording) {
                // The bar resets to zero when stopped, so the next recording starts empty.
                progressBar.setProgress(0);
            }
        }
    }

    public void hideSwitchCamera() {
        if (switchButton != null) {
            // Marked, so later refreshes keep it hidden.
            switchButton.setTag(Boolean.TRUE);
            switchButton.setVisibility(View.GONE);
        }
    }

    public void showRecording(Recorder recorder) {
        errorView.setVisibility(View.GONE);
        refreshControls(false, recorder);
    }

    /** A recording tick: the time text blinks. */
    public void onRecordTick() {
        // Each tick flips the alpha between 1 and 0.6: from 1 it goes to 0.6, and from 0.6 back to
        // 1.
        timeView.setAlpha(timeView.getAlpha() < 1f ? 1f : 0.6f);
    }

    public void setProgress(int msRecord) {
        progressBar.setProgress(msRecord);
    }

    public void showTimeText(String text) {
        timeView.setText(text);
    }

    public void resetTimeText(String text) {
        // Restores full alpha, so a blink left at 0.6 does not stay.
        timeView.setAlpha(1f);
        timeView.setText(text);
    }

    public void showPreviewMask(boolean show) {
        // The mask view is optional in the layout; when it is null the call does nothing.
        if (mask != null) {
            mask.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showError(int res, String msg) {
        // A nonzero resource id wins over msg; if the text turns out empty, the error view stays
        // as it was.
        String text = res != 0 ? activity.getString(res) : msg;
        if (!TextUtils.isEmpty(text)) {
            errorView.setText(text);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the controls and brings the preview surface back (it was gone while another screen
     * covered this one).
     */
    public void updateVisibility(boolean firstResume) {
        surfaceView.setVisibility(View.VISIBLE);
        if (firstResume) {
            // Only the first resume resets the time to 00:00.
            resetTimeText("00:00");
        }
    }

    /**
     * Fits the preview in the screen again and applies the zoom level.
     */
    public void layoutPreview(int zoomLevel, Recorder recorder) {
        if (recorder != null && recorder.camera != null) {
            android.hardware.Camera.Parameters params = recorder.camera.getParameters();
            if (params.isZoomSupported()) {
                // The zoom is clamped to 0 through the maximum: with a maximum of 30, 50 becomes
                // 30 and -3 becomes 0. It is applied only when the camera supports zoom.
                params.setZoom(Math.min(Math.max(zoomLevel, 0), params.getMaxZoom()));
                recorder.camera.setParameters(params);
            }
        }
        // Asks the surface to measure and lay out again.
        surfaceView.requestLayout();
    }

    public View getFlashAnchor() {
        return lightButton;
    }

    public void focusAt(int captureType, int zoomLevel, float x, float y) {
        // The camera is reached through the activity's current recorder, which may be null.
        Recorder recorder = activity.getRecorder();
        if (recorder != null) {
            recorder.focus(x, y, surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    public void release() {
        // Drops the touch listener, so the surface no longer calls into the activity.
        surfaceView.setOnTouchListener(null);
    }
}
