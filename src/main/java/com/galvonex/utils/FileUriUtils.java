/*
 * Turns a local File into a Uri. toContentUri prefers a FileProvider content Uri on Android N and
 * later and falls back to a file Uri. getUri layers media-store steps on top: a content Uri, then
 * an existing image row, then a newly inserted image row, with toContentUri as the last resort.
 * Image handling applies only to paths whose extension is in the fixed list.
 */
package com.galvonex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.regex.Pattern;

import base.AppContext;
import common.FileUtils2;

public class FileUriUtils {
    /** A web address: http://, https:// or www. at the start. */
    public static final Pattern URL_PATTERN = Pattern.compile("^(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);

    private static final String[] imageExtensions = {
            "png",
            "jpeg",
            "jpg",
            "bmp",
            "gif",
            "webp",
            "heif",
            "heic"
    };

    public static Uri toContentUri(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context applicationContext = AppContext.get().getApplicationContext();
                uri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                String uriPrefix = "file://";
                if (file.getAbsolutePath().startsWith("/")) {
                    uri = Uri.parse(uriPrefix + file.getAbsolutePath());
                } else {
                    uri = Uri.parse(file.getAbsolutePath());
                }

            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getUriForFile(File file) {
        return toContentUri(file);
    }

    public static Uri getUri(Context context, File file) {
        Uri uri = null;
        int sdKVersionInt = Build.VERSION.SDK_INT;

        if (sdKVersionInt >= Build.VERSION_CODES.R) {
            uri = toContentUri(file);
        }
        String filePath = file.getAbsolutePath();

        // Each later step runs only while uri is still null, so the first step that yields a Uri
        // wins.
        if (null == uri && sdKVersionInt >= Build.VERSION_CODES.N) {
            if (isImageFile(filePath)) {
                uri = findMediaUri(context, filePath);
            }
        }

        if (null == uri && sdKVersionInt > Build.VERSION_CODES.P) {
            uri = toContentUri(file);
        }

        // Only an existing image file gets a new media-store row, so a missing path never creates
        // one.
        if (null == uri && file.exists() && isImageFile(filePath)) {
            uri = insertMediaUri(context, filePath);
        }

        if (null == uri) {
            uri = toContentUri(file);
        }
        return uri;
    }

    /**
     * Looks up the images table for a row whose DATA column equals the full path and builds the
     * base Uri plus that row's id, so id 42 gives the external images Uri with /42 appended; no
     * match returns null. The cursor is closed on both paths.
     */
    private static Uri findMediaUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (null != cursor && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
    }

    private static Uri insertMediaUri(Context context, String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Lower-cases the extension before comparing, so an extension of JPG matches jpg; an empty
     * extension is never an image.
     */
    private static boolean isImageFile(String path) {
        String extension = FileUtils2.getExtension(path);
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
            for (String ext : imageExtensions) {
                if (TextUtils.equals(ext, extension)) {
                    return true;
                }
            }
        }
        return false;
    }
}
