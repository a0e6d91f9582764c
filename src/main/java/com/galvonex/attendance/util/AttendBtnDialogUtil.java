/*
 * Lets a caller run a callback only when a clock-in button's state really changes.
 */
package com.galvonex.attendance.util;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

public final class AttendBtnDialogUtil {

    private AttendBtnDialogUtil() {
    }

    /** Runs onChanged when the button's state really changed. */
    public static void handleStateChange(SAttendStateBtn stateBtn, DAttendBtnState oldState,
                                         DAttendBtnState newState, Runnable onChanged) {
        // A null button or null new state skips the callback, and the same state passed twice
        // never runs it; onChanged must be non-null once both checks pass.
        if (stateBtn != null && newState != null && oldState != newState) {
            onChanged.run();
        }
    }
}
