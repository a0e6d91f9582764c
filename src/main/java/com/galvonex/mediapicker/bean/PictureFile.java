package com.galvonex.mediapicker.bean;

/**
 * A picked picture.
 */
public class PictureFile extends BMediaFile {
}
