package com.galvonex.attendance.controll;

/**
 * What the attendance button does when tapped: sign in, sign out, or a photo-only clock-in.
 */
public enum DAttendBtnState {
    TYPE_SIGN_IN,
    TYPE_SIGN_OUT,
    TYPE_SIMPLY_PHOTO
}
