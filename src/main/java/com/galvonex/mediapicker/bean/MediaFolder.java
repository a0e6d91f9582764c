package com.galvonex.mediapicker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's media, with its files newest first.
 */
public class MediaFolder {

    private final String name;
    private final List<BMediaFile> files = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<BMediaFile> getFiles() {
        return files;
    }
}
