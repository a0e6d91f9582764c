/*
 * Checks the week-day encoding of a check-in reminder: a digit string and a plain number both set
 * the days, days are tested and named, and the whole reminder survives a Parcel round trip.
 */
package com.galvonex.checkin.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SignRemindNewInfoTest {

    @Before
    public void setUp() {
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void weekDaysAreReadWrittenAndNamed() {
        SignRemindNewInfo info = new SignRemindNewInfo();
        info.setId("r1");
        info.setRemindTime("08:50");
        info.setRemindWeekDate("246");
        // The digits 2, 4 and 6 give 42 when each day d is bit d-1, so 2 + 8 + 32; likewise 5
        // below is bits 0 and 2, days 1 and 3.
        assertEquals(42, info.getRemindWeekDate());
        assertTrue(info.isContainDay(2));
        assertFalse(info.isContainDay(1));

        info.setRemindWeekDate(5);
        assertEquals("周日，周二", info.getWeekMarks());
        info.setRemindWeekDate(SignRemindNewInfo.EVERY_DAY);
        assertEquals("每天", info.getWeekMarks());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds before reading, since writing leaves the position at the end of the data.
        parcel.setDataPosition(0);
        assertEquals(info, SignRemindNewInfo.CREATOR.createFromParcel(parcel));
    }
}
