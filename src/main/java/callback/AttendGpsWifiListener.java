/*
 * Told when the attendance GPS and Wi-Fi state changes, with the new state.
 */
package callback;

import com.galvonex.attendance.controll.GPSWifiState;

public interface AttendGpsWifiListener {

    void onGpsWifiStateChanged(GPSWifiState state);
}
