/*
 * Carries a picked file's path and size between screens as a Parcelable. Both fields are final and
 * set only by the two constructors.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local file the user picked: its path and size in bytes.
 */
public class SelectedFile implements Parcelable {

    private final String path;
    private final long size;

    public SelectedFile(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /**
     * Reads in the same order writeToParcel writes, string then long; changing one order without
     * the other would misread the values.
     */
    protected SelectedFile(Parcel in) {
        path = in.readString();
        size = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SelectedFile> CREATOR = new Creator<SelectedFile>() {
        @Override
        public SelectedFile createFromParcel(Parcel in) {
            return new SelectedFile(in);
        }

        @Override
        public SelectedFile[] newArray(int size) {
            return new SelectedFile[size];
        }
    };

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }
}
