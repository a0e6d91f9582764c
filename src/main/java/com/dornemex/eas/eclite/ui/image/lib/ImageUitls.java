package com.dornemex.eas.eclite.ui.image.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import app.core.AppGlobals;
import app.file.FileIcons;

/**
 * Image helpers of the chat and file screens.
 */
public class ImageUitls {

    private static final List<String> IMAGE_EXTS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");

    public static boolean isImageExt(String ext) {
        return ext != null && IMAGE_EXTS.contains(ext.toLowerCase());
    }

    /**
     * Icon of a file by name or extension; see {@link FileIcons#getFileIconRes}.
     */
    public static int getFileIconRes(String fileName, boolean isEncrypt, boolean isOwner, boolean isYun) {
        return FileIcons.getFileIconRes(fileName, isEncrypt, isOwner, isYun, false);
    }

    /**
     * Decodes the image at uri scaled down to about maxWidth x maxHeight and writes it to file,
     * as PNG when png is set, else as JPEG at quality. True when the file was written.
     */
    public static boolean compressToFile(Context context, Uri uri, File file, int maxWidth, int maxHeight,
                                         int quality, boolean png) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                bitmap.recycle();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Frees the images held in memory; must run on the main thread.
     */
    public static void clearMemoryCache() {
        Glide.get(AppGlobals.getApplication()).clearMemory();
    }
}
