/*
 * startRecording hands the inherited camera to a MediaRecorder and stopRecording takes it back;
 * the mediaRecorder field is the only sign of a running recording. While that field is set, the
 * tick runnable reports elapsed milliseconds through the main-thread handler and reposts itself.
 * The recorder's max-duration event calls stopRecording, which either reports the finished file or
 * deletes it and resets the screen.
 */
package ni;

import android.app.Activity;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.IOException;

import gi.CaptureCallback;
import gi.Recorder;

/**
 * Records one video with sound into the output path (by default a new file in the video message
 * folder), at most MAX_DURATION_MS long, telling the screen the elapsed time every 100 ms.
 */
public class VideoRecorder extends Recorder {

    public static final int MAX_DURATION_MS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private long startedAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null) {
                callback.onRecordProgress(SystemClock.elapsedRealtime() - startedAt);
                handler.postDelayed(this, 100);
            }
        }
    };

    public VideoRecorder(Activity activity, String outputPath, CaptureCallback callback) {
        // A null or empty outputPath becomes a newly named mp4 in the video message folder, chosen
        // once per instance.
        super(activity, TextUtils.isEmpty(outputPath)
                ? new File(StoragePaths.getVideoLocalMsgPath(), MediaFileUtils.makeVideoName("mp4")).getPath() : outputPath, callback);
    }

    @Override
    public boolean isRecording() {
        return mediaRecorder != null;
    }

    @Override
    public void startRecording() {
        // Calls without a camera, or while a recording is running, are ignored.
        if (camera == null || mediaRecorder != null) {
            return;
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder can only take the camera once it is unlocked; the setters then run in
            // MediaRecorder's required order: sources, then profile, then output file, then
            // prepare and start.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(file.getPath());
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setPreviewDisplay(callback.getSurfaceView().getHolder().getSurface());
            // When MAX_DURATION_MS is reached, the file is closed through the usual stopRecording
            // path.
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any setup failure the camera is relocked for the preview, and mediaRecorder stays
            // null, so isRecording stays false.
            recorder.release();
            camera.lock();
            callback.onErrorMessage(0, e.getMessage());
            return;
        }
        mediaRecorder = recorder;
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStarted();
        handler.post(tick);
    }

    @Override
    public void stopRecording() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }
        // Cleared first so any later call returns at the null check, and so the tick stops
        // reposting itself.
        mediaRecorder = null;
        handler.removeCallbacks(tick);
        boolean ok;
        try {
            recorder.stop();
            ok = true;
        } catch (RuntimeException e) {
            // stopped before any frame was written
            ok = false;
        }
        recorder.release();
        if (camera != null) {
            camera.lock();
        }
        File file = new File(outputPath);
        // A recording counts only if stop succeeded and the file has bytes; otherwise the partial
        // file is removed.
        if (ok && file.length() > 0) {
            callback.onRecordFinished(file.getPath(), file.length());
        } else {
            file.delete();
            callback.onTimerReset();
            callback.onRecordReset();
        }
    }
}
