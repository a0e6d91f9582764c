// Stand-in for the subsampling-scale-image-view library (the served build lacks the double-tap
// zoom-in/zoom-out scales the app sets): an image given by resource id or file path.
package com.davemorrissey.labs.subscaleview;

public final class ImageSource {

    final int resource;
    final String path;
    private boolean tile = true;

    private ImageSource(int resource, String path) {
        this.resource = resource;
        this.path = path;
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(resId, null);
    }

    /** A file path, with or without the file:// scheme. */
    public static ImageSource uri(String uri) {
        return new ImageSource(0, uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
    }

    /** Tiling only matters to a tiled decoder; the whole image is decoded here. */
    public ImageSource tiling(boolean tile) {
        this.tile = tile;
        return this;
    }
}
