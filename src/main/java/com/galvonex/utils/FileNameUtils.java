/*
 * Works out file names and extensions for downloads from a URL, a Content-Disposition header and a
 * MIME type, and builds save and cache paths for KdFileInfo. resolveFileName tries, in turn, the
 * header's filename* and filename values, the last URL segment for octet-stream content, the
 * platform's guess, the decoded URL path, and finally a localized unknown-file name. It then
 * attaches an extension taken from the name or from the MIME type. fillFileInfo is the public
 * entry that writes the result into a KdFileInfo.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.cache.Cache;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AppUtils;
import app.util2.StringUtils;
import common.StringDecoder;
import res.StringRes2;

public class FileNameUtils {

    /**
     * A non-null MIME type replaces the passed guess with the platform map's extension. If the map
     * has none, text types give ".html" or ".txt" and anything else ".bin"; for example
     * "text/x-foo" gives ".txt", and a null type with a null guess gives ".bin".
     */
    private static String getExtensionForMime(String mimeType, String guessedExtension)
    {
        if (mimeType != null) {
            guessedExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (guessedExtension != null) {
                guessedExtension = '.' + guessedExtension;
            }
        }
        if (guessedExtension != null) {
            return guessedExtension;
        }
        if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
            return mimeType.equalsIgnoreCase("text/html")? ".html": ".txt";
        }
        return ".bin";
    }

    /**
     * Returns the text after the last dot, without the dot, or null. A dot at index 0 does not
     * count, so ".profile" gives null while "a.tar.gz" gives "gz".
     */
    public static String getFileExtension(String fileName) {
        String ext = null;
        int position ;
        if (!TextUtils.isEmpty(fileName) && (position = fileName.lastIndexOf(".")) > 0) {
            ext = fileName.substring(position  + 1);
        }
        return ext;
    }
    public static String getFileNameFromContentDisposition(String contentDisposition) {
        String fileName = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            fileName = parseContentDispositionFileName(contentDisposition);
        }
        return fileName;
    }

    /**
     * Returns null when decoding throws, and callers treat null as no name.
     */
    private static String decodeFileName(String fileName) {
        try {
            fileName = UrlEncodingUtils.decode(fileName);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    /**
     * Without a Content-Disposition header all the header steps are skipped and the name comes
     * from the URL.
     */
    private static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String fileName = null;
        if (!TextUtils.isEmpty(contentDisposition)) {
            fileName = parseContentDispositionFileName(contentDisposition);

            if (TextUtils.isEmpty(fileName)) {
                if (TextUtils.equals("application/octet-stream", mimeType) && !TextUtils.isEmpty(url)) {

                    // The segment is taken with its leading slash, which the slash strip below
                    // removes. It is used only when its extension, dot included, is at least 3
                    // characters, so ".gz" is kept and ".c" is not.
                    int index = url.lastIndexOf("/");
                    if (index > 0) {
                        String urlFileName = url.substring(index);
                        index = urlFileName.lastIndexOf(".");
                        if (index > 0) {
                            String ext = urlFileName.substring(index);
                            if (!TextUtils.isEmpty(ext) && ext.length() >= 3) {
                                fileName = urlFileName;
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            }
            if (fileName != null) {
                // Keeps only the part after the last slash; a name with no slash gives index 0 and
                // stays whole.
                int index = fileName.lastIndexOf('/') + 1;
                if (index > 0) {
                    fileName = fileName.substring(index);
                }
            }
        }

        if (TextUtils.isEmpty(fileName)) {
            // URL fallback: decode, cut off any query, and take the last path segment. A path
            // ending in "/" gives no name; for example a URL ending in /files/report.pdf?x=1 gives
            // "report.pdf".
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        fileName = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = AppUtils.getString2(StringRes2.unknown_file);
        }

        // Splits at the last dot, keeping the dot in extension. A name without a dot gets its
        // extension from the MIME type, so "report" with application/pdf becomes "report.pdf" when
        // the platform map knows that type.
        int dotIndex = fileName.lastIndexOf('.');
        String extension = null;
        if (dotIndex < 0) {
            extension = getExtensionForMime(mimeType, null);
        } else {
            extension = fileName.substring(dotIndex);
            fileName = fileName.substring(0, dotIndex);

            // An extension shorter than 3 characters, dot included, triggers a look at the dot
            // before it; when that earlier extension maps to a different MIME type than the one
            // given, the MIME type's own extension is used instead.
            if (extension.length() < 3 && mimeType != null) {
                dotIndex = fileName.lastIndexOf('.');
                String prevExt = fileName.substring(dotIndex + 1);
                String prevMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(prevExt);
                if (prevMime != null && !prevMime.equalsIgnoreCase(mimeType)) {
                    String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                    if (mimeExtension != null) {
                        extension = '.' + mimeExtension;
                    }
                }
            }
            if (TextUtils.isEmpty(extension)) {
                extension = getExtensionForMime(mimeType, extension);
            }
        }
        return fileName + extension;
    }

    /**
     * A resolved name with no dot is dropped, and fileInfo keeps its old name and extension;
     * otherwise the full name is stored and the text after the last dot becomes fileExt, so
     * "a.pdf" sets "a.pdf" and "pdf".
     */
    public static void fillFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo fileInfo) {
        String fileName = resolveFileName(url, contentDisposition, mimeType);
        String fileExt = null;
        String[] parts;
        if (!TextUtils.isEmpty(fileName) && (parts = fileName.split("\\.")).length > 1) {
            fileExt = parts[parts.length - 1];
        } else {
            fileName = null;
        }
        if (!StringUtils.isNullOrEmpty(fileName)) {
            fileInfo.setFileName(fileName);
        }
        if (!StringUtils.isNullOrEmpty(fileExt)) {
            fileInfo.setFileExt(fileExt);
        }
    }

    /**
     * Group 2 of both patterns is the value with any surrounding quotes removed; no match gives
     * null.
     */
    private static String matchFileName(String fileIdPart, Pattern fileNamePattern) {
        try {
            Matcher matcher = fileNamePattern.matcher(fileIdPart);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (IllegalStateException ignored) {

        }
        return null;
    }

    /**
     * The header is split on ";" and only parts containing "filename" or "fileName" are examined,
     * a case-sensitive test that is stricter than the case-insensitive patterns. Within a part the
     * filename* form is tried first, then the plain form.
     */
    private static String parseContentDispositionFileName(String rawContentDisposition) {
        if (!TextUtils.isEmpty(rawContentDisposition)) {
            for (String fileIdPart : rawContentDisposition.split(";")) {
                if (fileIdPart.contains("filename") || fileIdPart.contains("fileName")) {
                    String starFileName = matchFileName(fileIdPart, FILENAME_STAR_PATTERN);
                    if (starFileName != null) {
                        String decodeStarFileName = starFileName.trim();
                        if (!TextUtils.isEmpty(decodeStarFileName)) {

                            // The filename* value is read as charset'language'name. For
                            // UTF-8''a%20b.pdf the split gives "UTF-8", an empty language and
                            // "a%20b.pdf", and the name is decoded with that charset. Anything
                            // after the last comma past index 0 is cut off.
                            String[] elements = decodeStarFileName.split("'");
                            if (elements.length >= 3) {
                                String charset = elements[0].trim();
                                String fileName = elements[2].trim();
                                if (!TextUtils.isEmpty(charset) && !TextUtils.isEmpty(fileName)) {
                                    String parsedFileName = StringDecoder.decode(fileName, charset);

                                    if (!TextUtils.isEmpty(parsedFileName)) {
                                        int index = parsedFileName.lastIndexOf(',');
                                        return index > 0 ? parsedFileName.substring(0, index) : parsedFileName;
                                    }
                                }
                            }
                        }
                    }

                    // The plain value is decoded as UTF-8 and then by UrlEncodingUtils; the same
                    // trailing-comma cut applies before it is returned.
                    String fileName = matchFileName(fileIdPart, FILENAME_PATTERN);
                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        fileName = fileName.trim();
                        if (!TextUtils.isEmpty(fileName)) {
                            String parsedFileName = StringDecoder.decode(fileName, "UTF-8");
                            if (!TextUtils.isEmpty(parsedFileName)) {
                                parsedFileName = decodeFileName(parsedFileName);
                            }
                            if (parsedFileName != null && !parsedFileName.isEmpty()) {
                                int index = parsedFileName.lastIndexOf(',');
                                return index > 0 ? parsedFileName.substring(0, index) : parsedFileName;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Where a downloaded file is saved in dir: its name with extension, with "(n)" before the
     * extension when the server reports n earlier files of that name; the file id when it has no
     * name.
     */
    public static String getFilePath(boolean mixedCloud, String dir, KdFileInfo info) {
        // A missing download name falls back to the id-based cache path.
        String name = info.getDownloadFileNameCompat();
        if (TextUtils.isEmpty(name)) {
            return getFileCachePath(mixedCloud, dir, info);
        }
        // For "a.pdf" with a repeat value of 2 the name becomes "a(2).pdf"; a name whose only dot
        // is at index 0, such as ".cfg", becomes ".cfg(2)". dir is prefixed directly, so it must
        // end with a separator.
        if (info.getFileNameRepeatValue() > 0) {
            int dot = name.lastIndexOf('.');
            String repeat = "(" + info.getFileNameRepeatValue() + ")";
            name = dot > 0 ? name.substring(0, dot) + repeat + name.substring(dot) : name + repeat;
        }
        return dir + name;
    }

    /**
     * Where a file is cached in dir, by id: the file id, or in a mixed cloud the third-party id
     * when there is one, plus the extension.
     */
    public static String getFileCachePath(boolean mixedCloud, String dir, KdFileInfo info) {
        // The third-party id is used only in a mixed cloud and only when it is non-empty; the
        // extension is added with a dot only when present, so id "f1" with ext "pdf" gives dir +
        // "f1.pdf".
        String id = mixedCloud && !TextUtils.isEmpty(info.getTpFileId()) ? info.getTpFileId() : info.getFileId();
        return dir + id + (TextUtils.isEmpty(info.getFileExt()) ? "" : "." + info.getFileExt());
    }

    /**
     * The backreference \1 makes the closing quote match the opening one, and "$" requires the
     * value to run to the end of the split part; the filename* form needs the star, so plain
     * filename parts never match it.
     */
    private static final Pattern FILENAME_STAR_PATTERN = Pattern.compile("\\s*filename\\*\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME_PATTERN = Pattern.compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * A new, unique name for a picture file; ext defaults to jpg.
     */
    public static String newFileName(String ext) {
        // Everything after the last dot of the generated name is replaced by ext; a null ext keeps
        // the generated name unchanged.
        String name = Cache.newImageFileName();
        return ext == null ? name : name.substring(0, name.lastIndexOf('.') + 1) + ext;
    }
}
