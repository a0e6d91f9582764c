/*
 * Converts a solar date to the lunar cycle year, month, day and leap flag once, in the
 * constructor, using android.icu's Chinese calendar, and formats them as Chinese text on request.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar date of a solar date (month from 0), as Android's ICU calendar gives it.
 */
public class ChineseCalendar {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String DIGITS = "一二三四五六七八九十";

    private final int cycleYear;
    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;

    public ChineseCalendar(int year, int month, int day) {
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();
        // Noon keeps the moment well inside the given day in the default time zone.
        lunar.setTimeInMillis(new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis());
        cycleYear = lunar.get(android.icu.util.ChineseCalendar.YEAR);
        // ICU counts months from 0, so 1 is added.
        lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        leapMonth = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * The stem-branch year, the month and the day, for example "庚午年四月十八".
     */
    public String getLunarDetailString() {
        // The cycle year runs from 1 to 60; 7 gives index 6, which yields stem 庚 and branch 午.
        int index = cycleYear - 1;
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12) + "年"
                + (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayName(lunarDay);
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // 18 gives 十 plus digit 8, making 十八; 25 gives 廿五; 3 gives 初三. The tens are caught above
        // because day % 10 would be 0 for them.
        String prefix = day < 10 ? "初" : day < 20 ? "十" : "廿";
        return prefix + DIGITS.charAt(day % 10 - 1);
    }
}
