/*
 * A result screen for a finished recording. startForResult packs the path, time text, size, mode
 * and copy flag into extras, and onCreate reads them back to loop the video, fill the info line
 * and label the use button. The two buttons decide the result: use may copy the file into the
 * pictures directory and reports that copy's path, while retake deletes the recorded file and then
 * cancels. A missing path closes the screen at once without setting a result.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.utils.MediaFileUtils;
import com.sjyl.yzj.R;

import java.io.File;
import java.util.Locale;

import app.file.FileOpenHelper;

/**
 * Plays back a recorded video. "Use" answers RESULT_OK, with the video's copy in the gallery under
 * "intent_galley_path_of_video" when asked to copy it; "retake" answers RESULT_CANCELED.
 */
public class CompleteVideoActivity extends AppCompatActivity {

    /**
     * Extra keys shared by startForResult and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_PATH = "extra_video_path";
    private static final String EXTRA_TIME = "extra_video_time";
    private static final String EXTRA_SIZE = "extra_video_size";
    private static final String EXTRA_MODE = "extra_video_mode";
    private static final String EXTRA_COPY = "extra_video_copy_to_gallery";

    /**
     * mode 0 finishes with "use", other modes with "send".
     */
    public static void startForResult(Activity activity, String path, String timeText, long size, int mode,
                                      boolean copyToGallery, int requestCode) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_TIME, timeText)
                .putExtra(EXTRA_SIZE, size)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_COPY, copyToGallery);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Whole seconds as minutes and seconds: 75 gives "01:15".
     */
    public static String formatDuration(int seconds) {
        // Minutes are not capped at 59: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_complete_video);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // No result is set here, so the caller receives RESULT_CANCELED with no data.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        VideoView video = findViewById(R.id.complete_video_view);
        video.setVideoPath(path);
        // Looping is switched on once the player is prepared, so playback repeats until the screen
        // closes.
        video.setOnPreparedListener(mp -> mp.setLooping(true));
        video.start();
        // The info line is the time text, two spaces, then the formatted size; a missing time
        // leaves only the size, and a missing size counts as 0.
        String time = getIntent().getStringExtra(EXTRA_TIME);
        ((TextView) findViewById(R.id.complete_video_info)).setText((time == null ? "" : time + "  ")
                + FileOpenHelper.formatFileSize(getIntent().getLongExtra(EXTRA_SIZE, 0)));
        Button use = findViewById(R.id.complete_video_use);
        if (getIntent().getIntExtra(EXTRA_MODE, 0) != 0) {
            use.setText(R.string.camera_send_video);
        }
        use.setOnClickListener(v -> {
            Intent data = new Intent();
            // The flag defaults to true when the extra is absent, so copying is skipped only when
            // the caller passed false.
            if (getIntent().getBooleanExtra(EXTRA_COPY, true)) {
                data.putExtra("intent_galley_path_of_video",
                        MediaFileUtils.copyToPicturesDir(path, MediaFileUtils.makeVideoName(FileOpenHelper.getFileExtension(new File(path).getName()))));
            }
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.complete_video_retake).setOnClickListener(v -> {
            // The recording is deleted before cancelling, so the caller must not use the path
            // again after a retake.
            new File(path).delete();
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
