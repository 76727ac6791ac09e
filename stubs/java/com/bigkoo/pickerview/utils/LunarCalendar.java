/*
 * Stand-in for the pickerview library (not served by any registry here): solar to lunar dates,
 * handed on to android.icu.util.ChineseCalendar.
 */
package com.bigkoo.pickerview.utils;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

public class LunarCalendar {

    /** The offset between ChineseCalendar's extended year and the common lunar year number. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * @param month 0 for January, as java.util.Calendar counts
     * @return {lunar year, lunar month 1-12, lunar day, 1 in a leap month else 0}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month, day).getTime());
        return new int[]{chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH)};
    }
}
