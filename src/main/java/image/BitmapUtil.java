package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;

import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.core.AppGlobals;
import app.util2.BitmapUtils;
import app.util2.ImageUtils;
import codec.MsgIdUtils;

/**
 * Bitmaps of views, pictures saved to the gallery folder, and photos shrunk for upload or sending.
 */
public class BitmapUtil extends BitmapUtils {

    /**
     * Longest side of an image sent without "original" ticked.
     */
    private static final int SEND_MAX_SIDE = 1280;

    public static Bitmap viewToBitmap(View view) {
        return captureView(view);
    }

    /**
     * Saves the bitmap as DCIM/Camera/fileName.jpg at quality. The path, or null on failure.
     */
    public static String saveBitmap(String fileName, int quality, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        File file = new File(dir, fileName + ".jpg");
        return write(bitmap, file, quality) ? file.getAbsolutePath() : null;
    }

    /**
     * A photo taken for a light app, turned upright and shrunk, saved in that page's image folder.
     */
    public static String processPhoto(String path, String pageUrl) {
        String dir = StoragePaths.getUserImageWebviewPath(MsgIdUtils.encode(pageUrl));
        return shrink(path, SEND_MAX_SIDE, false, 80, new File(dir, new File(path).getName()));
    }

    /**
     * A copy of the image with its longest side at most 1280 pixels, JPEG quality 80, in the
     * cache folder. Null when it cannot be decoded or written.
     */
    public static String compressForSend(String path) {
        return shrink(path, SEND_MAX_SIDE, false, 80, cacheFile(path));
    }

    /**
     * A JPEG copy (quality 90) at most maxWidth wide, in the cache folder; null on failure.
     */
    public static String compressToJpg(String path, int maxWidth) {
        return shrink(path, maxWidth, true, 90, cacheFile(path));
    }

    private static File cacheFile(String path) {
        File dir = new File(AppGlobals.getApplication().getCacheDir(), "send");
        return new File(dir, "c_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
    }

    private static String shrink(String path, int max, boolean byWidth, int quality, File out) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = byWidth ? options.outWidth : Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int current = byWidth ? bitmap.getWidth() : Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (current > max) {
            float scale = (float) max / current;
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(ImageUtils.getRotateDegree(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean ok = write(result, out, quality);
        if (result != bitmap) {
            result.recycle();
        }
        bitmap.recycle();
        return ok ? out.getAbsolutePath() : null;
    }

    private static boolean write(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
