/*
 * Derives lower-case extensions and file names from paths or URLs, and maps extensions to MIME
 * types. getExtension goes through getFileName, so a query string or a dot in a folder name does
 * not change the result. getMimeType checks the built-in table first and falls back to Android's
 * MimeTypeMap for anything not in it.
 */
package mime;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extensions, MIME types and file names of paths and URLs.
 */
public class MimeTypes {

    /**
     * Filled once by the static block and only read afterwards. Keys are lower-case extensions
     * without the dot.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[] pairs = {
                "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "wps", "application/vnd.ms-works",
                "et", "application/vnd.ms-excel",
                "dps", "application/vnd.ms-powerpoint",
                "pdf", "application/pdf",
                "ofd", "application/ofd",
                "txt", "text/plain",
                "csv", "text/csv",
                "zip", "application/zip",
                "rar", "application/x-rar-compressed",
                "7z", "application/x-7z-compressed",
                "apk", "application/vnd.android.package-archive",
                "mp3", "audio/mpeg",
                "amr", "audio/amr",
                "wav", "audio/x-wav",
                "m4a", "audio/mp4",
                "mp4", "video/mp4",
                "3gp", "video/3gpp",
                "mov", "video/quicktime",
                "avi", "video/x-msvideo",
                "jpg", "image/jpeg",
                "jpeg", "image/jpeg",
                "png", "image/png",
                "gif", "image/gif",
                "bmp", "image/bmp",
                "webp", "image/webp",
                "heic", "image/heic",
        };
        // The array alternates extension and type, so the loop steps by two and pairs[i + 1] is
        // always the type for pairs[i].
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * The lower-case text after the last dot of the name, or "" when there is none.
     */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        // A trailing dot counts as no extension: "a." gives "", "dir.v2/file" gives "" and
        // "Photo.JPG" gives "jpg".
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The MIME type of an extension (given with or without the dot), or null when unknown.
     */
    public static String getMimeType(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        // Only one leading dot is removed, so ".PNG" becomes "png" and maps to "image/png".
        String ext = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        ext = ext.toLowerCase(Locale.ROOT);
        String type = TYPES.get(ext);
        // The fallback can also return null, for an extension Android does not know either.
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * The last path segment of a path or URL, without query or fragment: "https://h/a/b.jpg?x=1"
     * gives "b.jpg".
     */
    public static String getFileName(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String path = pathOrUrl;
        // URLs are parsed, so both query and fragment drop out. Plain paths only lose what follows
        // a '?', so a '#' in a plain path stays in the name.
        if (path.contains("://")) {
            String p = Uri.parse(path).getPath();
            // A URL with no path part, such as an opaque one, yields "".
            path = p == null ? "" : p;
        } else {
            int cut = path.indexOf('?');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
        // A path ending in a slash gives "", and one without any slash is returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
