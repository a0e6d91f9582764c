/*
 * Static helpers that encode bitmaps as PNG bytes, shrink and blur them, draw views or the whole
 * window into new bitmaps, and recycle them. scaleAndBlur consumes its input by recycling it.
 * captureScreen falls back to captureView on the decor view when the drawing-cache path throws.
 */
package app.util2;

import com.galvonex.utils.ScreenUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Returns null for a null or recycled bitmap; PNG is lossless, so the quality of 100 has no
     * effect.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }

        byte [] bytes=baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static Bitmap scaleAndBlur(Bitmap bitmap) {
        Bitmap blurBitmap = null;
        try {
            // Shrinks each side to a tenth, rounded, so 1080x1920 becomes 108x192 before blurring.
            blurBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * 0.1f),
                    Math.round(bitmap.getHeight() * 0.1f), false);
            blurBitmap = BlurUtils.blur(blurBitmap, 20, true);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input is recycled even on failure, so callers must not reuse it; null comes back
            // if scaling or blurring threw.
            recycleBitmap(bitmap);
        }

        return blurBitmap;
    }

    public static Bitmap captureView(View v) {
        Bitmap bitmap = null;
        try {
            // RGB_565 drops alpha; a zero-sized view makes createBitmap throw, giving null.
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            // Crops off the status bar; for a frame top of 60 on a 1920-high screen this keeps
            // 1860 rows.
            bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight,
                    ScreenUtils.getScreenWidth(activity),
                    ScreenUtils.getScreenHeight(activity) - statusBarHeight);

            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = captureView(view);
        }
        return bitmap;
    }
}
