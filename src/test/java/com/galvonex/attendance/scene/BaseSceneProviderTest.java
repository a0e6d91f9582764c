/*
 * Tests BaseSceneProvider.canClockNow with a 60-second lock, using offsets from ReportManager's
 * current time stored as the last clock time. At 20 000 ms after the last clock-in the clock is
 * refused, and a toast shows the remaining 40 000 ms as formatted by AttendTimeUtil. At 61 000 ms
 * it is allowed. A last clock time 5 000 ms in the future is also allowed.
 */
package com.galvonex.attendance.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galvonex.attendance.provider.DatabaseLocks;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.attendance.widget.SAttendStateBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppGlobals;
import prefs.AttendPreferences;
import report.ReportManager;
import res.AttendIdRes;

@RunWith(RobolectricTestRunner.class)
public class BaseSceneProviderTest {

    /** A clock-in is refused within the lock time after the last one, with the time left shown. */
    @Test
    public void clockInIsLockedForTheLockTime() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        BaseSceneProvider scene = new BaseSceneProvider();
        SAttendStateBtn btn = new SAttendStateBtn(RuntimeEnvironment.getApplication());
        DatabaseLocks locks = new DatabaseLocks(60_000);
        // The current time is read once and every stored time is an offset from it, which leaves
        // seconds of margin on each side of the 60 000 ms lock.
        long now = ReportManager.getInstance().getCurrentTime();

        AttendPreferences.setLastClockTime(now - 20_000);
        assertFalse(scene.canClockNow(locks, btn));
        // The toast uses a custom view, so its text is read from the tvToast view and not from the
        // toast's plain text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(AttendIdRes.tvToast);
        // The expected remainder is 60 000 - 20 000 = 40 000 ms, formatted the same way the
        // provider formats it.
        assertEquals(AttendTimeUtil.formatDuration(40_000), text.getText().toString());

        AttendPreferences.setLastClockTime(now - 61_000);
        // 61 000 ms is past the 60 000 ms lock, so the clock-in is allowed.
        assertTrue(scene.canClockNow(locks, btn));
        // a last clock-in in the future (the clock was set back) does not lock
        AttendPreferences.setLastClockTime(now + 5_000);
        assertTrue(scene.canClockNow(locks, btn));
    }
}
