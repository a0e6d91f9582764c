/*
 * Told when an attendance state button moves from one state to another, with both states.
 */
package callback;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

public interface AttendStateChangeListener {

    void onStateChanged(SAttendStateBtn stateBtn, DAttendBtnState oldState, DAttendBtnState newState);
}
