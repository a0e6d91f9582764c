package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkTextUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Turns picked images into local image blocks for a message input. Unless the originals are
 * wanted, each image is first shrunk to at most 1280 pixels a side and saved as a JPEG copy.
 * Runs on a worker thread.
 */
public class MediaBlockConverter {

    private static final int MAX_SIDE = 1280;

    public static List<MarkBlock> convert(List<BMediaFile> files, boolean original) {
        List<MarkBlock> blocks = new ArrayList<>();
        if (files == null) {
            return blocks;
        }
        for (BMediaFile file : files) {
            if (file == null || TextUtils.isEmpty(file.getPath())) {
                continue;
            }
            String path = original ? file.getPath() : compress(file.getPath());
            MarkBlock block = new MarkBlock(MarkBlock.TYPE_LOCAL_IMAGE, path, MarkTextUtils.IMAGE_CHAR, 0,
                    MarkTextUtils.IMAGE_CHAR.length());
            block.setSize(new File(path).length());
            blocks.add(block);
        }
        return blocks;
    }

    /**
     * The path of a shrunk JPEG copy; the original path when it does not decode or cannot be
     * written.
     */
    private static String compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(StoragePaths.getTempDirPath(), MediaFileUtils.makeImageName("jpg"));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("MediaBlockConverter", e.getMessage());
            return path;
        }
    }
}
