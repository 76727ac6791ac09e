/* Stand-in for the pickerview library (not served by any registry here): lunar date text, from cn.6tail:lunar. */
package com.bigkoo.pickerview.utils;

import com.nlf.calendar.Lunar;

public class ChinaDate {

    /**
     * A lunar date as text, such as 乙巳年 腊月初五 for lunar year 2025, month 12, day 5; a negative
     * month is a leap month, such as 闰五月初三.
     */
    public static String oneDay(int year, int month, int day) {
        Lunar lunar = Lunar.fromYmd(year, month, day);
        return lunar.getYearInGanZhi() + "年 " + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }
}
