/*
 * On a pool thread, decodes the photo at a reduced power-of-two scale and turns it if asked. It
 * then writes the photo back as JPEG over the same path, and on the UI thread tells the chat
 * screen to send that path. The new JPEG is written to a temporary sibling file first, so a
 * half-written file never takes the original's place.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvonex.im.chat.ui.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import executor.ThreadPool;
import logging.Logger;

/**
 * Shrinks a photo the camera took, in place and in the background, to at most 1920 px on its
 * longer side and JPEG quality 80; then the chat sends it.
 */
public final class ImageCompressor {

    private static final int MAX_SIDE = 1920;

    private ImageCompressor() {
    }

    /**
     * @param rotate degrees the picture is turned before it is stored
     */
    public static void compress(final ChatActivity activity, final String path, final int rotate) {
        ThreadPool.getExecutor().execute(() -> {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Reads only the dimensions; no pixels are loaded at this step.
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            // Doubles the sample until the longer side fits. For a 4000×3000 photo the longer side
            // goes 4000, 2000, 1000, so the sample is 4 and the decode is about 1000×750. An
            // unreadable file reports -1 sizes, which leaves the sample at 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                if (rotate != 0) {
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.postRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                File tmp = new File(path + ".tmp");
                boolean written = false;
                try (OutputStream out = new FileOutputStream(tmp)) {
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (Exception e) {
                    written = false;
                    Logger.warn("ImageCompressor", "compress failed: " + e.getMessage());
                }
                // The original stays when the write fails or the rename does not go through.
                if (!written || !tmp.renameTo(new File(path))) {
                    tmp.delete();
                }
            }
            // Runs whether or not decoding and writing worked, so after a failure the file is sent
            // as it was.
            activity.runOnUiThread(() -> activity.sendCapturedImage(path));
        });
    }
}
