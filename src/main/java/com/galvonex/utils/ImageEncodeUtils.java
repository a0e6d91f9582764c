package com.galvonex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as text.
 */
public final class ImageEncodeUtils {

    private ImageEncodeUtils() {
    }

    /**
     * The bitmap compressed in the format at full quality, as Base64 without line breaks.
     */
    public static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
