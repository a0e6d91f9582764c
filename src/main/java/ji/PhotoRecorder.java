/*
 * The constructor fixes the output path. takePicture asks the camera for a JPEG, writes the bytes
 * to that path and reports to the callback with a code. The code is 0 when the photo was saved, 1
 * when the bytes could not be written, and 2 when the capture call itself threw. The camera,
 * output path and callback come from Recorder.
 */
package ji;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gi.CaptureCallback;
import gi.Recorder;

/**
 * Takes one JPEG photo into the output path (by default a new file in the camera folder).
 */
public class PhotoRecorder extends Recorder {

    private boolean taking;

    public PhotoRecorder(Activity activity, String outputPath, CaptureCallback callback) {
        super(activity, TextUtils.isEmpty(outputPath)
                ? new File(AppFilePaths.getCameraDir(), MediaFileUtils.makeImageName("jpg")).getPath() : outputPath, callback);
    }

    @Override
    public void takePicture() {
        // taking blocks a second capture until the first one's JPEG callback or failure clears it.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        try {
            camera.takePicture(null, null, (data, cam) -> {
                taking = false;
                boolean saved = save(data);
                callback.onCaptureFinished(saved, saved ? 0 : 1);
                // The preview stops after a capture and is restarted here, unless the camera was
                // cleared in the meantime.
                if (camera != null) {
                    camera.startPreview();
                }
            });
        } catch (RuntimeException e) {
            taking = false;
            callback.onCaptureFinished(false, 2);
        }
    }

    private boolean save(byte[] data) {
        // Missing or empty bytes count as a failure; an existing file at the path is overwritten.
        if (data == null || data.length == 0) {
            return false;
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
