/*
 * Checks ChineseCalendar's lunar detail text; the month argument is zero-based, so (2024, 1, 10)
 * is 10 February 2024, the lunar new year, and the day before closes the previous year.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChineseCalendarTest {

    @Test
    public void lunarDatesOfNewYearAndALeapMonth() {
        assertEquals("甲辰年正月初一", new ChineseCalendar(2024, 1, 10).getLunarDetailString());
        assertEquals("癸卯年腊月三十", new ChineseCalendar(2024, 1, 9).getLunarDetailString());
        assertEquals("庚子年闰四月初一", new ChineseCalendar(2020, 4, 23).getLunarDetailString());
    }
}
