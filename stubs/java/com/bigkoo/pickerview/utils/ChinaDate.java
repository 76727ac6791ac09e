/* Stand-in for the pickerview library (not served by any registry here): lunar date text. */
package com.bigkoo.pickerview.utils;

public class ChinaDate {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** A lunar date as text, such as 乙巳年 腊月初五 for lunar year 2025, month 12, day 5. */
    public static String oneDay(int year, int month, int day) {
        int cycle = ((year - 4) % 60 + 60) % 60;
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : TENS[day / 10] + UNITS[day % 10];
        return "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12) + "年 " + MONTHS[month - 1] + "月" + dayText;
    }
}
