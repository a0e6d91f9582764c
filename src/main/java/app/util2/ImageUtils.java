package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photo files: orientation, decoding to screen size, rotating and saving.
 */
public class ImageUtils {

    /**
     * Clockwise rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the image at path, sub-sampled so it is not much larger than the screen. Null when
     * it cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sample = 1;
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap turned by degrees around (px, py), filtered when filter is set.
     */
    public static Bitmap cropToSize(Bitmap bitmap, int degrees, float px, float py, boolean filter) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, px, py);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
    }

    /**
     * Writes the bitmap as JPEG at full quality.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, true, 100);
    }

    /**
     * Writes the bitmap to path, creating its folder. An existing file is replaced only when
     * replace is set; otherwise it is kept and false returned.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean replace, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && !replace) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
