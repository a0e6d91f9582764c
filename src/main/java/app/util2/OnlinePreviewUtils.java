package app.util2;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Which files the online previewer can show, and the check a file passes before it is previewed,
 * forwarded, saved to the cloud disk or sent to the computer: it needs a file id on the server.
 */
public class OnlinePreviewUtils {

    public interface CheckCallback {
        /**
         * @param success  the file has a server file id
         * @param file     the file checked
         * @param path     its local path, when it has one
         * @param fromLocal the check was asked for a local copy
         */
        void onChecked(boolean success, KdFileInfo file, String path, boolean fromLocal);
    }

    private static final List<String> PREVIEW_EXTS = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps", "csv");

    public static boolean isSupported(String ext) {
        return !TextUtils.isEmpty(ext) && PREVIEW_EXTS.contains(ext.toLowerCase());
    }

    /**
     * Checks a file known only by its download address.
     */
    public static void checkFile(KdFileInfo file, CheckCallback callback) {
        callback.onChecked(hasFileId(file), file, null, false);
    }

    /**
     * Checks a file kept at localPath.
     */
    public static void checkFile(String localPath, KdFileInfo file, CheckCallback callback, boolean fromLocal) {
        callback.onChecked(hasFileId(file), file, localPath, fromLocal);
    }

    private static boolean hasFileId(KdFileInfo file) {
        return file != null && !TextUtils.isEmpty(file.getFileId());
    }
}
