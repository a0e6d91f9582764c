package com.galvonex.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells the kind of a file from its extension, or from a whole file name.
 */
public class FileTypeResolver {

    private static final Map<String, YZJFileType> TYPES = new HashMap<>();

    static {
        for (YZJFileType type : YZJFileType.values()) {
            for (String ext : type.extensions) {
                TYPES.put(ext, type);
            }
        }
    }

    /**
     * "pdf", "a.PDF" and "/x/a.pdf" all give PDF. A name ending in a separator is a FOLDER; no
     * extension, or one not listed, gives UNKNOWN.
     */
    public static YZJFileType getFileType(String nameOrExt) {
        if (nameOrExt == null || nameOrExt.isEmpty()) {
            return YZJFileType.UNKNOWN;
        }
        if (nameOrExt.endsWith("/")) {
            return YZJFileType.FOLDER;
        }
        String ext = nameOrExt.substring(nameOrExt.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        YZJFileType type = TYPES.get(ext);
        return type == null ? YZJFileType.UNKNOWN : type;
    }
}
