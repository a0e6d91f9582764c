/*
 * Lists file kinds, each with its lowercase extensions, written without dots, stored for the
 * package to match against; FOLDER and UNKNOWN pass none and so hold an empty array.
 */
package com.galvonex.utils;

/**
 * The kinds of file the file screens tell apart, each with the extensions that mark it.
 */
public enum YZJFileType {
    WORD("doc", "docx", "wps", "dot", "dotx", "wpt", "rtf"),
    PPT("ppt", "pptx", "pps", "ppsx", "dps", "pot", "potx"),
    EXCEL("xls", "xlsx", "et", "csv", "xlsm", "xlt", "xltx"),
    ZIP("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "jar"),
    PDF("pdf"),
    OFD("ofd"),
    AUDIO("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid"),
    VIDEO("mp4", "3gp", "avi", "mov", "mkv", "flv", "wmv", "rm", "rmvb", "mpg", "mpeg", "m4v", "webm"),
    IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff"),
    TEXT("txt", "log", "md", "xml", "json", "ini"),
    CAD("dwg", "dxf", "dwf"),
    NUMBERS("numbers"),
    /**
     * The underscore is needed because a Java name cannot begin with a digit.
     */
    _3DMAX("max", "3ds"),
    AE("aep"),
    AI("ai"),
    AXURE("rp"),
    CORELDRAW("cdr"),
    FLASH("swf", "fla"),
    HTML("html", "htm"),
    JAVA("java"),
    KEYNOTE("key"),
    PAGES("pages"),
    PS("psd"),
    SKETCH("sketch"),
    VISIO("vsd", "vsdx"),
    FOLDER,
    UNKNOWN;

    /**
     * This is the varargs array itself, not a copy, and code in the package reads it directly.
     */
    final String[] extensions;

    YZJFileType(String... extensions) {
        this.extensions = extensions;
    }
}
