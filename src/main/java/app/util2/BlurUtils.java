package app.util2;

import android.graphics.Bitmap;

import com.galvonex.utils.ProgressHelper;

import app.core.AppGlobals;

/**
 * Blurs bitmaps.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * A blurred copy of the bitmap, radius in pixels; with canReuseInBitmap the input is recycled.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap blurred = ProgressHelper.blur(AppGlobals.getApplication(), bitmap, radius);
        if (canReuseInBitmap && blurred != bitmap) {
            bitmap.recycle();
        }
        return blurred;
    }
}
