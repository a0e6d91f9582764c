package com.galvonex.camera.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.business.FlashState;
import com.galvonex.utils.MediaFileUtils;

import gi.CaptureCallback;
import gi.CaptureController;
import gi.Recorder;

import hi.CaptureEvent;

import ir.Logger;

import ix.NoFloatActivity;

import ji.PhotoRecorder;

import li.FlashPopupWindow;

import mi.CaptureHelper;
import mi.CaptureStorageHelper;

import ni.VideoRecorder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;

import ua.WindowHelper;

import uf.PermissionResultCallback;

import vj.FileUtils2;

import yh.CameraLayoutRes;
import yh.CameraStringRes;

import java.util.List;

/**
 * Full-screen capture screen for photo (type 1003) or video (type 1004). It returns the resulting
 * file path to the caller.
 */
public class CameraCaptureActivity extends MelveNixFragmentActivity implements
        PermissionResultCallback, CaptureCallback, FlashPopupWindow.Listener, NoFloatActivity {

    /**
     * Whole seconds of the current recording. It is reset in onRecordStarted and advanced in
     * onRecordProgress.
     */
    int recordSeconds;

    private String localVideoPath;
    private long videoSize;
    private String timeText;

    private int captureType = 1004;
    private boolean completedWithEdit;
    private String outputPath;  //录制到本地的路径
    private int editFrom;
    int cameraCount = 0;

    private FlashPopupWindow flashPopup;
    private Recorder recorder;
    private CaptureState captureState = CaptureState.makeVideo;

    private CaptureController controller;

    private boolean firstResume = true;
    private int zoomLevel;

    private void goToCompleteVideo(String originPath, final long videoSize) {
        localVideoPath = originPath;
        this.videoSize = videoSize;
        // An editFrom of 0 maps to mode 0 for the preview screen; any other value maps to 1.
        boolean from = editFrom == 0;
        CompleteVideoActivity.startForResult(this, originPath, timeText, videoSize, from ? 0 : 1,
                getIntent().getBooleanExtra("EXTRA_COPY_TO_SYS_GALLERY_AFTER_RECORD", true),
                36);
        resetTimerDisplay();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            captureType = intent.getIntExtra("extra_camera_capture_type", 1004);
            completedWithEdit = intent.getBooleanExtra("extra_completed_with_edit", true);
            editFrom = intent.getIntExtra("extra_capture_edit_from", 0);
            outputPath = intent.getStringExtra("extra_capture_output_path");
        }
    }

    /**
     * The capture mode is applied to the state and the controller before the recorder is built.
     * Photo mode requests CAMERA (code 1002) and video mode requests RECORD_AUDIO (code 1001). The
     * recorder is created without waiting for the grant; the outcome arrives through the
     * permission callbacks.
     */
    private void setupRecorder() {
        boolean isCaptureImg = captureType == 1003;
        setCaptureState(isCaptureImg);
        controller.setCaptureMode(isCaptureImg);
        WindowHelper.setupWindow(this);

        if (isCaptureImg) {
            requestPermission(1002, this, Manifest.permission.CAMERA);
            recorder = new PhotoRecorder(this, outputPath, this);
        } else {
            requestPermission(1001, this, Manifest.permission.RECORD_AUDIO);
            recorder = new VideoRecorder(this, outputPath, this);
        }
        controller.refreshControls(false, recorder);
        controller.initViews();
    }

    private void dismissFlashPopup() {
        // The field is cleared only when the popup was showing.
        if (flashPopup != null && flashPopup.isShowing()) {
            flashPopup.dismiss();
            flashPopup = null;
        }
    }

    private void returnResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("extra_capture_file_return", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRecordFinished(String videoPath, long size) {
        controller.refreshControls(false, recorder);
        goToCompleteVideo(videoPath, size);
    }

    public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 36: {
                    // When the preview screen returns no gallery path, the local recording path is
                    // used instead.
                    String path = data != null ? data.getStringExtra("intent_galley_path_of_video") : null;
                    intent.putExtra("intent_galley_path_of_video",
                            TextUtils.isEmpty(path) ? localVideoPath : path);
                    intent.putExtra("intent_local_path_of_video", localVideoPath);
                    intent.putExtra("intent_the_time_of_video", recordSeconds);
                    intent.putExtra("intent_the_size_of_video", videoSize);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                case 37: {
                    Uri uriResult = data.getParcelableExtra("IMAGE_URI");
                    // The edit result counts only when both the URI path and the save path are
                    // non-empty. If the saved file differs from the recorder's output, the
                    // unedited original is deleted first.
                    if (uriResult != null && !TextUtils.isEmpty(uriResult.getPath()) &&
                            data.hasExtra("IMAGE_SAVE_PATH") &&
                            !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                        final String saved = data.getStringExtra("IMAGE_SAVE_PATH");
                        final String origin = recorder.getOutputPath();
                        if (!TextUtils.isEmpty(saved)) {
                            try {
                                if (!TextUtils.equals(saved, origin)) {
                                    FileUtils2.deleteFile(origin);
                                }
                                MediaFileUtils.scanMediaFile(saved);
                                returnResult(saved);

                            } catch (Exception e) {
                                // If this fails, it is only logged and the screen stays open
                                // without setting a result.
                                Logger.error(e.getMessage());
                            }
                        }
                    }
                }
                break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the preview drops the recorded video's state so that a new recording can
            // start. A videoSize of -1 means there is no recording.
            localVideoPath = null;
            videoSize = -1;
            timeText = null;
        }
    }

    @Override
    public void onCameraCountReady(int cameraCount) {
        this.cameraCount = cameraCount;
        // The switch button is hidden when zero or one camera is reported.
        if (cameraCount <= 1) {
            controller.hideSwitchCamera();
        }
        controller.refreshControls(false, recorder);
    }

    @Override
    public void onCaptureFinished(boolean captureAnything, int state) {
        if (!captureAnything) {
            CaptureHelper.showCaptureFailed(state);
            return;
        }
        String outputPath = CaptureHelper.getCapturedPath(recorder);
        // An empty captured path produces neither an edit nor a result.
        if (!TextUtils.isEmpty(outputPath)) {
            if (completedWithEdit) {
                CaptureHelper.startImageEdit(this, outputPath, editFrom);
            } else {
                returnResult(outputPath);
            }
        }
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void takePhoto() {
        if (captureType == 1003) {
            recorder.takePicture();
        }
    }

    public void resetTimerDisplay() {
        timeText = "00:00";
        controller.resetTimeText(timeText);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a video is recording, every key event, including back, is consumed and a tip is
        // shown.
        if (captureType == 1004 && recorder.isRecording()) {
            ToastUtils.showTip(this, CameraStringRes.ms_tip_stop_record_first);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    public void onBackHint(View view) {
        if (captureType == 1003) {
            finish();
        } else if (captureType == 1004) {
            // In video mode, back closes the screen only from the makeVideo state and only when
            // not recording.
            if (captureState == CaptureState.makeVideo) {
                if (!recorder.isRecording()) {
                    finish();
                } else {
                    ToastUtils.showTip(this, CameraStringRes.ms_tip_stop_record_first);
                }
            }
        }
    }

    public void onChangeCamera(View view) {
        if (cameraCount == 0) {
            ToastUtils.showText(this, getString(CameraStringRes.comm_str_no_camera));
            return;
        }
        if (cameraCount == 1) {
            ToastUtils.showText(this, getString(CameraStringRes.comm_str_only_one_camera));
            return;
        }
        recorder.switchCamera();
        controller.refreshControls(false, recorder);
    }

    public void onClickRecordVideo(View view) {
        if (CaptureStorageHelper.isStorageUnavailable()) {
            ToastUtils.showText(this, getString(CameraStringRes.comm_str_sd_error));
            return;
        }
        if (recorder.isRecording()) {
            // Stopping is refused until 2 whole seconds have been recorded. recordSeconds
            // truncates, so 1999 ms still counts as 1.
            if (recordSeconds < 2) {
                CaptureStorageHelper.showToast(CameraStringRes.ms_record_time_too_short);
            } else {
                recorder.stopRecording();
            }
        } else {
            recorder.startRecording();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(CameraLayoutRes.act_camera_capture);

        // The controller must exist and the extras must be read before setupRecorder, which uses
        // the mode and output path.
        createController();
        readIntentExtras();
        setupRecorder();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        recorder.destroy();
        controller.release();

        dismissFlashPopup();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(CaptureEvent event) {
        if (event.action == 100) {
            finish();
        } else if (event.action == 101) {
            controller.layoutPreview(zoomLevel, recorder);
        } else if (event.action == 102) {
            controller.updateVisibility(firstResume);
        }
    }

    public void onLightForbidden(View v) {
        if (flashPopup != null && flashPopup.isShowing()) {
            flashPopup.dismiss();
        }
        FlashState state = recorder.getFlashState();
        if (controller.getFlashAnchor() != null) {
            flashPopup = CaptureHelper.showFlashPopup(this, controller.getFlashAnchor(), state, captureType, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorder.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialogHelper.getInstance().dismiss();
        controller.showPreviewMask(false);
        controller.updateVisibility(firstResume);
        // updateVisibility sees true only on the first resume.
        firstResume = false;
    }

    @Override
    public void onPermissionDenied(int res, String permission) {
        CaptureHelper.showPermissionRefused(this);
    }

    @Override
    public void onFlashStateChanged(FlashState currentState) {
        recorder.setFlashState(currentState);
    }

    @Override
    public void onErrorMessage(int res, String msg) {
        controller.showError(res, msg);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        CaptureHelper.handlePermissionsDenied(this, requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
        CaptureHelper.handlePermissionsGranted(this, requestCode);
    }

    @Override
    public void onPermissionRefused() {
        CaptureHelper.showPermissionRefused(this);
    }

    @Override
    public void onRecordStarted() {
        recordSeconds = 0;
        controller.showRecording(recorder);
    }

    @Override
    public void onRecordReset() {
        controller.refreshControls(false, recorder);
    }

    @Override
    public void onRecordProgress(long msRecord) {
        controller.onRecordTick();
        controller.setProgress((int) msRecord);

        // Converts milliseconds to whole seconds; for example, 2500 ms gives 2. The time text is
        // reformatted only when the second changes.
        int seconds = (int) (msRecord / 1000);
        if (seconds == recordSeconds) {
            return;
        }
        recordSeconds = seconds;
        timeText = CompleteVideoActivity.formatDuration(recordSeconds);
        controller.showTimeText(timeText);
    }

    private void setCaptureState(boolean isCaptureImg) {
        captureState = controller.applyCaptureState(
                isCaptureImg ? CaptureState.shoot_preview : CaptureState.makeVideo);
    }

    @Override
    public void onPhotoTaken(boolean isMirror, Bitmap bitmap, boolean showTip, int currentOpt, int selectedCamera) {

    }

    private void createController() {
        controller = new CaptureController(this);
    }

    @Override
    public void onPreviewStateChanged(boolean prepared) {
        controller.showPreviewMask(false);
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        controller.showPreviewMask(true);
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void onTimerReset() {
        resetTimerDisplay();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return controller.getSurfaceView();
    }

    @Override
    public void onFocusTouch(float x, float y) {
        controller.focusAt(captureType, zoomLevel, x, y);
    }
}
