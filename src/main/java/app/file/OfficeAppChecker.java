/*
 * Checks a file extension, ignoring case, against a fixed list of formats the in-app reader
 * handles.
 */
package app.file;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Formats the in-app document reader opens.
 */
public class OfficeAppChecker {

    private static final List<String> READER_EXTS = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    public static boolean canPreview(Context context, String ext) {
        // ext is matched without a dot: "PDF" matches, ".pdf" does not, and null or empty gives
        // false.
        return !TextUtils.isEmpty(ext) && READER_EXTS.contains(ext.toLowerCase());
    }
}
