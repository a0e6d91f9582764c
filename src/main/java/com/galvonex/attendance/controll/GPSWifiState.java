package com.galvonex.attendance.controll;

/**
 * Where the clock-in position comes from: GPS, Wi-Fi alone, or neither (GPS off).
 */
public enum GPSWifiState {
    GPS_OK,
    WIFI_ONLY_OK,
    GPS_DISABLED
}
