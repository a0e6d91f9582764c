package com.galvonex.utils;

/**
 * What a media file saved to the Pictures folder is: it picks the file name's prefix and default
 * suffix.
 */
public enum MediaSaveType {
    take_photo,
    record_video,
    edit_pic,
    export_pic,
    export_video
}
