// Stand-in for the TouchGallery image viewer library (not served): one picture handed to the viewer.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class Picture implements Serializable {

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public int size_pic;
    public String contentType;
}
