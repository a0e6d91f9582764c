/*
 * Takes a snapshot of a File when constructed. Every field is final, so later changes on disk do
 * not show here.
 */
package com.galvonex.filemanager.bean;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A file or folder found on the device by a search.
 */
public class LocalFileInfo {

    private final String path;
    private final String name;
    private final boolean directory;
    private final long size;
    private final long time;

    public LocalFileInfo(File file) {
        path = file.getAbsolutePath();
        name = file.getName();
        directory = file.isDirectory();
        // Folders report size 0 instead of File.length(), whose value for a directory is not
        // defined.
        size = directory ? 0 : file.length();
        time = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: a folder prints as LocalFileInfo{/sdcard/Docs/}, a file as
        // LocalFileInfo{/sdcard/a.txt, 120 bytes}.
        return "LocalFileInfo{" + path + (directory ? "/" : ", " + size + " bytes") + "}";
    }
}
