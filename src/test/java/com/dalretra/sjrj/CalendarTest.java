/*
 * Drives the calendar tab. Each test seeds the events preference, opens the home screen and
 * switches to 日历. It then moves between months with the arrow buttons and taps day cells, checking
 * the day's line of date, lunar date, festival and event titles. Seeded events all fall on
 * 2027-02-07, so repeat rules are checked by which later days still list them. One test follows a
 * day's event through the list, detail and edit screens and checks that the calendar refreshes
 * after the save.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.CalendarListActivity;
import com.dalretra.sjrj.ui.activity.MainActivity;
import com.dalretra.sjrj.utils.Utils;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;

import java.util.Calendar;

public class CalendarTest extends AppTestBase {

    private MainActivity main;
    private View screen;

    private void openCalendar(String events) {
        // An empty string here means no stored events.
        SPUtils.getInstance().put("events", events);
        main = launch(MainActivity.class);
        screen = main.getWindow().getDecorView();
        tapText(screen, "日历");
    }

    /** Moves month by month with the arrows, then taps the day. */
    private void showDay(int year, int month, int day) {
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        // Counting months as year*12+month spans year ends: from December 2026 to February 2027 it
        // gives 2027*12+2 - (2026*12+12) = 2, so the right arrow is tapped twice.
        int months = (year * 12 + month) - (calendar.getSelectedCalendar().getYear() * 12 + calendar.getSelectedCalendar().getMonth());
        for (int i = 0; i < Math.abs(months); i++) {
            click(screen, months > 0 ? R.id.iv_right : R.id.iv_left);
        }
        // The search runs only inside the calendar view, so the day number can't match other texts
        // on the screen; the first visible match wins.
        tapText(calendar, String.valueOf(day));
    }

    private String dayInfo() {
        // Four fields joined by single spaces, so one assertion covers them all; a day without a
        // festival or events reads 无 in those fields.
        return text(screen, R.id.tv_time) + " " + text(screen, R.id.tv_lunar) + " " + text(screen, R.id.tv_festival) + " " + text(screen, R.id.tv_event);
    }

    private static String event(String title, String repeat) {
        // Every event shares the date 2027-02-07 and the creation day 2026-12-16; the title
        // doubles as uuid, so each entry stays distinct.
        return "{\"title\":\"" + title + "\",\"date\":\"2027-02-07\",\"repeat\":\"" + repeat + "\",\"category\":\"默认\",\"setDay\":\"2026-12-16\",\"uuid\":\"" + title + "\"}";
    }

    @Test
    public void opensOnTodayAndShowsEachDaysLunarDateFestivalAndEvents() {
        openCalendar("");
        Calendar today = Calendar.getInstance();
        // Only the part after the first space is compared, because tv_lunar holds just that part.
        String lunar = Utils.getLunarText(today.getTime());
        assertTrue(dayInfo().startsWith(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
                + today.get(Calendar.DAY_OF_MONTH) + "日 " + lunar.substring(lunar.indexOf(' ') + 1) + " "));

        showDay(2026, 10, 1);
        assertEquals("2026年10月1日 八月廿一 国庆节 无", dayInfo());
        showDay(2027, 2, 5);
        assertEquals("2027年2月5日 腊月廿九 无 无", dayInfo());
        // 2027-02-06 is lunar 正月初一, so the day before is the end of 腊月 with no festival, and this
        // day shows 春节.
        showDay(2027, 2, 6);
        assertEquals("2027年2月6日 正月初一 春节 无", dayInfo());
        showDay(2027, 2, 14);
        assertEquals("2027年2月14日 正月初九 情人节 无", dayInfo());
        // 2028 has a leap fifth month, so the lunar text carries the 闰 prefix.
        showDay(2028, 6, 27);
        assertEquals("2028年6月27日 闰五月初五 无 无", dayInfo());
    }

    @Test
    public void repeatingEventsShowOnTheirRepeatedDays() {
        // A yearly, a two-weekly and a one-time event, all on the same day.
        openCalendar("[" + event("生日", "每一年重复") + "," + event("复习", "每二周重复") + "," + event("考试", "不重复") + "]");
        showDay(2027, 2, 7);
        assertEquals("生日,复习,考试,", text(screen, R.id.tv_event));
        // Fourteen days later only the two-weekly event comes back; 2027-03-07 is 28 days on, two
        // periods, since February 2027 has 28 days.
        showDay(2027, 2, 21);
        assertEquals("2027年2月21日 正月十六 无 复习,", dayInfo());
        showDay(2027, 3, 7);
        assertEquals("复习,", text(screen, R.id.tv_event));
        // Three years on only the yearly event is left, and the day after the original date has
        // none.
        showDay(2030, 2, 7);
        assertEquals("生日,", text(screen, R.id.tv_event));
        showDay(2027, 2, 8);
        assertEquals("无", text(screen, R.id.tv_event));
    }

    @Test
    public void arrowsMoveAMonthAndAnEditFromTheDaysListKeepsCategoryAndRepeatAndEmptiesTheDay() {
        openCalendar("[" + event("生日", "不重复") + "," + event("复习", "每二周重复") + "]");
        showDay(2027, 1, 31);
        // From January 31 the right arrow lands on February 1, so a month step does not run past
        // the end of the shorter month.
        click(screen, R.id.iv_right);
        assertEquals("2027年2月1日", text(screen, R.id.tv_time));
        click(screen, R.id.iv_left);
        click(screen, R.id.iv_left);
        // Two taps back reach December 2026; only the first eight characters, year and month, are
        // compared.
        assertEquals("2026年12月", text(screen, R.id.tv_time).substring(0, 8));

        // December holds no events, so tapping the event row opens nothing.
        click(screen, R.id.ll_event);
        assertEquals(null, nextStarted(main));
        showDay(2027, 2, 21);
        click(screen, R.id.ll_event);
        Activity list = next(main);
        assertTrue(list instanceof CalendarListActivity);
        RecyclerView rows = list.findViewById(R.id.rv_events);
        // On 2027-02-21 only the two-weekly event is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        tapText(rows, "复习");
        Activity detail = next(list);
        assertEquals("默认", text(detail.getWindow().getDecorView(), R.id.tv_category));
        click(detail.getWindow().getDecorView(), R.id.tv_edit);
        Activity edit = next(detail);
        // Moving the date to the 22nd must keep the category and repeat the entry already had.
        EventsTest.pickDate(edit, 2027, 2, 22);
        click(edit.getWindow().getDecorView(), R.id.tv_commit);
        // Index 1 shows that the edit replaced the entry where it stood rather than appending it.
        EventBean saved = storedEvents().get(1);
        assertEquals("复习 默认 每二周重复 2027-02-22", saved.getTitle() + " " + saved.getCategory() + " " + saved.getRepeat() + " " + saved.getDate());
        // the day lost its only event: the day's line and list are emptied
        assertEquals("无", text(screen, R.id.tv_event));
        click(screen, R.id.ll_event);
        // With its day emptied, the event row again opens nothing.
        assertEquals(null, nextStarted(main));
    }

    @Test
    public void anEventAddedFromTheCalendarShowsOnItsDay() {
        openCalendar("");
        tapText(screen, "添加事件");
        // Zero days ahead picks today, the day the calendar opened on, so the new title shows
        // without moving.
        EventsTest.addEvent(next(main), "今天的事", 0);
        assertEquals("今天的事,", text(screen, R.id.tv_event));
    }
}
