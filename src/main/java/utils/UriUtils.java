package utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.CommonUtils;
import storage.StorageDirs;

/**
 * The local file behind a uri: a file uri's path, a content uri's real path when the provider
 * tells it, else a copy of the content in the given sub folder of the app's files.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static String getFilePath(Context context, Uri uri, String subDir) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String real = CommonUtils.getRealPathFromUri(context, uri);
        if (!TextUtils.isEmpty(real) && new File(real).isFile()) {
            return real;
        }
        File dir = new File(StorageDirs.getFilesRoot(context, false), subDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        File copy = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    public static String getPath(Context context, Uri uri, String subDir) {
        return getFilePath(context, uri, subDir);
    }
}
