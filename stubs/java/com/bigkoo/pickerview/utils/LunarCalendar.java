/*
 * Stand-in for the pickerview library (not served by any registry here): solar to lunar dates,
 * handed on to the served package cn.6tail:lunar (com.nlf.calendar).
 */
package com.bigkoo.pickerview.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

public class LunarCalendar {

    /**
     * @param month 0 for January, as java.util.Calendar counts
     * @return {lunar year, lunar month 1-12 (negative in a leap month), lunar day, 1 in a leap month else 0}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month + 1, day).getLunar();
        return new int[]{lunar.getYear(), lunar.getMonth(), lunar.getDay(), lunar.getMonth() < 0 ? 1 : 0};
    }
}
