package com.galvonex.camera.business;

import android.hardware.Camera;

import com.sjyl.yzj.R;

/**
 * The flash settings offered, each with its camera flash mode and label.
 */
public enum FlashState {
    OFF(Camera.Parameters.FLASH_MODE_OFF, R.string.camera_flash_off),
    ON(Camera.Parameters.FLASH_MODE_ON, R.string.camera_flash_on),
    AUTO(Camera.Parameters.FLASH_MODE_AUTO, R.string.camera_flash_auto);

    public final String mode;
    public final int labelRes;

    FlashState(String mode, int labelRes) {
        this.mode = mode;
        this.labelRes = labelRes;
    }
}
