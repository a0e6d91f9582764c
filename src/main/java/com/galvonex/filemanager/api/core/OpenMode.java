package com.galvonex.filemanager.api.core;

/**
 * How a listed file is opened: LOCAL files straight from the disk, YZJ_OWN ones from the app's
 * own download records.
 */
public enum OpenMode {
    LOCAL(0),
    YZJ_OWN(1);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
