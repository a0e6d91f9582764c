package xlogfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.AppGlobals;
import logging.Logger;
import logging.XlogController;

/**
 * Finds and zips the daily log files that XlogController writes (yyyyMMdd.xlog). Zips go to
 * the cache directory, folder xlog_zip.
 */
public final class XlogFileHelper {

    private static final String TAG = "XlogFileHelper";
    private static final String SUFFIX = ".xlog";

    private static File lastPacked;

    private XlogFileHelper() {
    }

    /**
     * Log files sorted by name, oldest first. includeToday false leaves out today's file, which
     * is still being written. With days given (yyyyMMdd, or file names), only files whose name
     * starts with one of them are kept.
     */
    public static List<File> getLogFiles(boolean includeToday, String[] days) {
        List<File> result = new ArrayList<>();
        File dir = XlogController.getLogDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + SUFFIX;
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(SUFFIX) || file.length() == 0) {
                continue;
            }
            if (!includeToday && name.equals(today)) {
                continue;
            }
            if (days != null && !matches(name, days)) {
                continue;
            }
            result.add(file);
        }
        return result;
    }

    private static boolean matches(String name, String[] days) {
        for (String day : days) {
            if (day != null && !day.trim().isEmpty() && name.startsWith(day.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zips the files into xlog_zip/zipName. Returns null for no files or a write error.
     */
    public static File zipFiles(List<File> files, String zipName) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        File dir = new File(AppGlobals.getApplication().getCacheDir(), "xlog_zip");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File zip = new File(dir, zipName);
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Logger.error(TAG, "zip logs failed", e);
            zip.delete();
            return null;
        }
        return zip;
    }

    public static File zipLogs(boolean includeToday, String[] days, String zipName) {
        return zipFiles(getLogFiles(includeToday, days), zipName);
    }

    /**
     * Zips today's log file.
     */
    public static File getLogFile(String zipName) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return zipLogs(true, new String[]{today}, zipName);
    }

    /**
     * Zips the logs for upload (all of them, or the selected ones) and remembers the zip until
     * onUploadSuccess or onUploadFailure removes it.
     */
    public static File packLogs(boolean includeToday, String[] selectedLogs) {
        String name = "xlog_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip";
        File zip = zipLogs(includeToday, selectedLogs, name);
        lastPacked = zip;
        return zip;
    }

    /**
     * Name of the newest log file, "" when there is none.
     */
    public static String currentLogMark() {
        List<File> files = getLogFiles(true, null);
        return files.isEmpty() ? "" : files.get(files.size() - 1).getName();
    }

    /**
     * Names of all current log files, comma separated.
     */
    public static String currentLogRecord() {
        StringBuilder sb = new StringBuilder();
        for (File file : getLogFiles(true, null)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(file.getName());
        }
        return sb.toString();
    }

    public static void onUploadSuccess() {
        Logger.info(TAG, "log upload done: " + (lastPacked == null ? "" : lastPacked.getName()));
        deleteLastPacked();
    }

    public static void onUploadFailure() {
        Logger.warn(TAG, "log upload failed: " + (lastPacked == null ? "" : lastPacked.getName()));
        deleteLastPacked();
    }

    private static void deleteLastPacked() {
        if (lastPacked != null) {
            lastPacked.delete();
            lastPacked = null;
        }
    }
}
