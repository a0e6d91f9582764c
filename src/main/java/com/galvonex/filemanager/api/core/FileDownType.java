package com.galvonex.filemanager.api.core;

/**
 * The kind of file a light app downloads; pictures, sound and video are kept where the web view
 * reads them.
 */
public enum FileDownType {
    image,
    audio,
    video,
    file
}
