/*
 * Date text helpers for the event screens: one gives a weekday name and the other a lunar date
 * string.
 */
package com.dalretra.sjrj.utils;

import com.bigkoo.pickerview.utils.ChinaDate;
import com.bigkoo.pickerview.utils.LunarCalendar;

import java.util.Calendar;
import java.util.Date;

public class Utils {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** 星期一 … 星期日 for the date. */
    public static String getWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the index
        // into WEEKS; a Monday gives 2 and so 星期一.
        return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The date's lunar text, as the date picker shows it, such as 乙巳年 腊月初五. */
    public static String getLunarText(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The month is Calendar's zero-based value, passed unchanged to solarToLunar.
        int[] lunar = LunarCalendar.solarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return ChinaDate.oneDay(lunar[0], lunar[1], lunar[2]);
    }
}
