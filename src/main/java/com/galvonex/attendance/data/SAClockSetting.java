package com.galvonex.attendance.data;

import java.io.Serializable;

/**
 * How a clock-in is taken: whether a face check goes first.
 */
public class SAClockSetting implements Serializable {

    private boolean faceCheck;

    public boolean isFaceCheck() {
        return faceCheck;
    }
}
