package com.galvonex.attendance.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.util2.ShareInfo;

public final class AttendImageUtils {

    private AttendImageUtils() {
    }

    /** A new file under the photo folder for the camera to write. */
    public static File createPhotoFile() {
        File dir = new File(AppFilePaths.getPhotoDir());
        dir.mkdirs();
        return new File(dir, MediaFileUtils.makeImageName(".jpg"));
    }

    /**
     * Draws the watermark (title, label, then the text lines) at the photo's bottom left and
     * saves it as a JPEG in dir; answers the new path, or null when the photo can't be read.
     */
    public static String addWaterMark(String srcPath, String dir, ShareInfo info) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, out.getWidth() / 24f));
        StringBuilder lines = new StringBuilder();
        for (String part : new String[]{info.getTitle(), info.getImageUrl(), info.getLocalPath()}) {
            if (!TextUtils.isEmpty(part)) {
                lines.append(lines.length() == 0 ? "" : "\n").append(part);
            }
        }
        String[] rows = lines.toString().split("\n");
        float y = out.getHeight() - paint.getTextSize() * rows.length;
        for (String row : rows) {
            canvas.drawText(row, paint.getTextSize() / 2, y, paint);
            y += paint.getTextSize() * 1.2f;
        }
        new File(dir).mkdirs();
        File file = new File(dir, MediaFileUtils.makeImageName(".jpg"));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** The position of the photo with the same local path, or -1. */
    public static int indexOf(List<PhotoUrl> list, PhotoUrl photo) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getLocalPath(), photo.getLocalPath())) {
                return i;
            }
        }
        return -1;
    }
}
