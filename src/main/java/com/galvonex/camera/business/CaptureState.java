package com.galvonex.camera.business;

/**
 * What the capture screen is doing: taking a photo, or making a video.
 */
public enum CaptureState {
    shoot_preview,
    makeVideo
}
