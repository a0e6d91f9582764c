package common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.AppGlobals;

/**
 * File and directory helpers: existence, extensions, sizes, create, copy and delete.
 */
public class FileUtils2 {

    /**
     * Makes sure the app's internal and external file roots exist.
     */
    public static void init() {
        Context context = AppGlobals.getApplication();
        context.getFilesDir().mkdirs();
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            external.mkdirs();
        }
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Lower-case extension without the dot, "" when the name has none. "a/b.TXT" gives "txt".
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static String getExtension(File file) {
        return file == null ? "" : getExtension(file.getName());
    }

    public static String getExtensionFromPath(String path) {
        return getExtension(path);
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A URL's query or fragment is not part of the name.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return getExtension(path);
    }

    /**
     * The type of a listed file, given by its lower-case extension.
     */
    public static String getFileType(String name) {
        return getExtension(name);
    }

    /**
     * False for paths that climb out of their directory with "..".
     */
    public static boolean isSafePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String part : path.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    public static File getFile(String dir, String name) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(dir, name);
    }

    /**
     * Creates dir and an empty file name in it, replacing an existing one. Null on failure.
     */
    public static File createFile(String dir, String name) {
        File file = getFile(dir, name);
        if (file == null) {
            return null;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (file.exists() && !file.delete()) {
                return null;
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.isDirectory() ? deleteDir(file, false) : file.delete();
    }

    public static boolean deleteFile(String dir, String name) {
        File file = getFile(dir, name);
        return file != null && deleteFile(file.getAbsolutePath());
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /**
     * Deletes everything under dir, and dir itself unless onlySubs is set.
     */
    public static boolean deleteDir(File dir, boolean onlySubs) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= child.isDirectory() ? deleteDir(child, false) : child.delete();
            }
        }
        if (!onlySubs) {
            ok &= dir.delete();
        }
        return ok;
    }

    /**
     * Bytes of a file, or of all files under a directory; 0 when it does not exist.
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static long getDirSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getDirSize(new File(path));
    }

    public static long getTotalSize(File file) {
        return getDirSize(file);
    }

    public static long getTotalSize(String path) {
        return getDirSize(path);
    }
}
