/*
 * Carries one list row's data through plain getters and setters. Only compareTo holds logic, and
 * it fixes the order rows take when a list of them is sorted. openMode, size, time and childCount
 * are plain numbers that the class never checks or derives.
 */
package com.galvonex.filemanager.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One entry of a file list: a folder or a file on the disk, or a downloaded file from the
 * records. Folders sort before files, then entries by name.
 */
public class FileItem implements Serializable, Comparable<FileItem> {

    private int openMode;
    private long size;
    private String path;
    private long time;
    private boolean directory;
    private String sourceName;
    private String name;
    private String fileType;
    private int childCount;

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    /**
     * Folders come before files whatever their names. Between two folders or two files, names
     * compare without regard to case. Example: folder "zeta" against file "Alpha" gives -1, so the
     * folder comes first; files "apple" and "Banana" give a negative result, so "apple" leads.
     */
    @Override
    public int compareTo(@NonNull FileItem o) {
        // When the directory flags differ they alone decide, so the name comparison below never
        // mixes folders with files.
        if (directory != o.directory) {
            return directory ? -1 : 1;
        }
        // A null name is taken as the empty string, so it sorts before every named entry of the
        // same kind and never throws.
        String a = name == null ? "" : name;
        String b = o.name == null ? "" : o.name;
        return a.compareToIgnoreCase(b);
    }
}
