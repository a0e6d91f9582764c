package com.galvonex.mediapicker.bean;

/**
 * A picked video: its media-store id and thumbnail id (-1 for a file not in the store), its
 * length in ms and size in bytes.
 */
public class VideoFile extends BMediaFile {

    private long localId;
    private long videoThumbId;
    private long duration;
    private long size;

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
