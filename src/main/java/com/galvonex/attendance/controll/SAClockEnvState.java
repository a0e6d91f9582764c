package com.galvonex.attendance.controll;

/**
 * Whether the clock-in environment (the Wi-Fi the user is on) is one the group accepts.
 */
public enum SAClockEnvState {
    MATCHED,
    UNMATCHED
}
