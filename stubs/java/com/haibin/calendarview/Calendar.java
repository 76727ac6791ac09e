/*
 * Stand-in for the calendar library com.haibin.calendarview (not served by any registry here): a
 * day of the month view, with its lunar date (from the pickerview stand-in, which hands on to
 * cn.6tail:lunar) and a short table of common Chinese festivals.
 */
package com.haibin.calendarview;

import com.bigkoo.pickerview.utils.ChinaDate;
import com.bigkoo.pickerview.utils.LunarCalendar;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Calendar {

    private static final Map<String, String> GREGORIAN_FESTIVALS = new HashMap<>();
    private static final Map<String, String> TRADITION_FESTIVALS = new HashMap<>();

    static {
        put(GREGORIAN_FESTIVALS, "1-1元旦", "2-14情人节", "3-8妇女节", "3-12植树节", "5-1劳动节", "5-4青年节",
                "6-1儿童节", "7-1建党节", "8-1建军节", "9-10教师节", "10-1国庆节", "12-25圣诞节");
        // Only these fixed month-day entries count here, so 除夕, whose day moves with the length of
        // the twelfth lunar month, never appears, though the library gives it.
        put(TRADITION_FESTIVALS, "1-1春节", "1-15元宵节", "5-5端午节", "7-7七夕", "7-15中元节", "8-15中秋节",
                "9-9重阳节", "12-8腊八节");
    }

    /** Each entry is month-day followed by the name, such as 10-1国庆节. */
    private static void put(Map<String, String> festivals, String... entries) {
        for (String entry : entries) {
            String key = entry.replaceAll("[^0-9-].*", "");
            festivals.put(key, entry.substring(key.length()));
        }
    }

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private String lunar;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 for January. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** Local midnight at the start of this day. */
    public long getTimeInMillis() {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    private int[] lunarDate() {
        return LunarCalendar.solarToLunar(year, month - 1, day);
    }

    /** The same day, whose getLunar() is its lunar month and day, such as 腊月初五. */
    public Calendar getLunarCalendar() {
        Calendar lunarCalendar = new Calendar();
        int[] ss = lunarDate();
        String text = ChinaDate.oneDay(ss[0], ss[1], ss[2]);
        lunarCalendar.year = year;
        lunarCalendar.month = month;
        lunarCalendar.day = day;
        lunarCalendar.lunar = text.substring(text.indexOf(' ') + 1);
        return lunarCalendar;
    }

    public String getLunar() {
        return lunar;
    }

    public String getGregorianFestival() {
        return GREGORIAN_FESTIVALS.get(month + "-" + day);
    }

    /** A festival of the lunar calendar; none falls in a leap month. */
    public String getTraditionFestival() {
        int[] ss = lunarDate();
        return ss[3] == 1 ? null : TRADITION_FESTIVALS.get(ss[1] + "-" + ss[2]);
    }
}
