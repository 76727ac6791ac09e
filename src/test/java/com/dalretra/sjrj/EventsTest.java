/*
 * Covers adding, refusing, showing and editing events through the real screens. pickDate and
 * addEvent are shared with the other tests: the first opens the date dialog, turns its wheels and
 * confirms; the second types a title, picks a date some days from today, turns on show-at-home and
 * saves. The tests check what reaches the events preference, the toasts, the home screen's top
 * card, list and grid, and the detail screen.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.ui.activity.EventDetailActivity;
import com.dalretra.sjrj.ui.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventsTest extends AppTestBase {

    /** Turns the date picker's wheels (month and day by position) as a user does and taps 完成. */
    static ViewGroup pickDate(Activity screen, int year, int month, int day) {
        // getRootView gives the top of the screen's view tree, so click can find ll_day from any
        // activity that has one.
        click(screen.findViewById(R.id.ll_day).getRootView(), R.id.ll_day);
        Dialog picker = dialog();
        ViewGroup wheels = picker.findViewById(R.id.timepicker);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // setValue alone notifies nothing, so the wheel's change listener is called by hand
            // with the old and new values, as a user's scroll would.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        click(picker.getWindow().getDecorView(), R.id.tv_finish);
        // After 完成 the dialog must be closed.
        assertFalse(picker.isShowing());
        // The wheels are returned so callers can inspect them afterwards, for example the lunar
        // month labels.
        return wheels;
    }

    /** Types a title, picks a date a number of days ahead and saves; the screen is the event screen. */
    static void addEvent(Activity screen, String title, int daysAhead) {
        Calendar day = Calendar.getInstance();
        // DAY_OF_YEAR rolls into later months and years: December 25 plus 10 days gives January 4.
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        // Calendar months start at 0, so one is added for the month wheel.
        pickDate(screen, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // show-at-home starts off, so this tap turns it on and the event appears on the home
        // screen.
        click(screen.getWindow().getDecorView(), R.id.sv_show_home);
        click(screen.getWindow().getDecorView(), R.id.tv_commit);
    }

    static String daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        // Uses the app's own formatter, so the strings equal stored dates.
        return AppConstant.format.format(day.getTime());
    }

    @Test
    public void addAnEventFromHomeWithCategoryRepeatAndSwitches() {
        MainActivity main = launch(MainActivity.class);
        View home = main.getWindow().getDecorView();
        click(home, R.id.tv_add_event);
        AddNewEventActivity add = (AddNewEventActivity) next(main);
        View screen = add.getWindow().getDecorView();
        // Defaults for a new event.
        assertEquals("默认", text(screen, R.id.tv_category));
        assertEquals("不重复", text(screen, R.id.tv_repeat));

        ((EditText) add.findViewById(R.id.et_title)).setText("生日");
        pickDate(add, 2027, 2, 7);
        // 2027-02-07 is a Sunday; the time line adds the weekday.
        assertEquals("2027-02-07 星期日", text(screen, R.id.tv_time));

        click(screen, R.id.ll_category);
        View categories = dialog().getWindow().getDecorView();
        // The category dialog offers 默认 and 生活 before any category is added.
        assertTrue(findText(categories, "默认") != null);
        tapText(categories, "生活");
        assertEquals("生活", text(screen, R.id.tv_category));

        click(screen, R.id.ll_repeat);
        Dialog options = dialog();
        ViewGroup wheels = options.findViewById(R.id.optionspicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(1);
        click(options.getWindow().getDecorView(), R.id.tv_finish);
        assertEquals("每一年重复", text(screen, R.id.tv_repeat));
        click(screen, R.id.ll_repeat);
        ((NumberPicker) wheels.getChildAt(1)).setValue(0);
        click(options.getWindow().getDecorView(), R.id.tv_finish);
        assertEquals("不重复", text(screen, R.id.tv_repeat));

        click(screen, R.id.sv_show_home);
        click(screen, R.id.sv_include_start);
        click(screen, R.id.tv_commit);
        // A saved event shows this toast and the screen closes.
        assertEquals("操作成功", toast());
        assertTrue(add.isFinishing());
        List<EventBean> events = storedEvents();
        // Two entries although one was added: launching MainActivity with no events stored leaves
        // one entry there already, so the new one is index 1; other tests store [] first to avoid
        // this.
        assertEquals(2, events.size());
        EventBean saved = events.get(1);
        assertEquals("生日", saved.getTitle());
        assertEquals("2027-02-07", saved.getDate());
        assertEquals("生活", saved.getCategory());
        assertEquals("不重复", saved.getRepeat());
        // Both switches were turned on; pin and lunar stay off.
        assertTrue(saved.isAtHome() && saved.isIncludeStart() && !saved.isTop() && !saved.isLunar());
        // setDay records the creation day as today.
        assertEquals(AppConstant.format.format(new Date()), saved.getSetDay());
        // the home screen took "refresh": the new event is the last one, so it fills the top card
        assertEquals("生日", text(home, R.id.tv_nongli));
        assertEquals("目标日：2027-02-07", text(home, R.id.tv_goal_day));
    }

    @Test
    public void refusesAnEmptyTitleNoDateAndAPastDate() {
        AddNewEventActivity add = launch(AddNewEventActivity.class);
        View screen = add.getWindow().getDecorView();
        click(screen, R.id.tv_commit);
        assertEquals("请输入标题", toast());
        ((EditText) add.findViewById(R.id.et_title)).setText("考试");
        click(screen, R.id.tv_commit);
        // With a title typed, a missing date is the next refusal.
        assertEquals("请选择日期", toast());

        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -2);
        pickDate(add, past.get(Calendar.YEAR), past.get(Calendar.MONTH) + 1, past.get(Calendar.DAY_OF_MONTH));
        assertEquals("不能选择过去的时间", toast());
        // A refused past date leaves the time field empty.
        assertEquals("", text(screen, R.id.tv_time));

        Calendar today = Calendar.getInstance();
        pickDate(add, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertTrue(text(screen, R.id.tv_time).startsWith(daysAhead(0)));
        click(screen, R.id.ll_day);
        click(dialog().getWindow().getDecorView(), R.id.tv_cancel);
        // Cancelling the reopened picker keeps the date chosen before.
        assertTrue(text(screen, R.id.tv_time).startsWith(daysAhead(0)));
        // Nothing was saved through all the refusals.
        assertTrue(SPUtils.getInstance().getString("events").isEmpty());
    }

    @Test
    public void lunarModeTurnsLunarWheelsAndSavesTheSolarDate() {
        AddNewEventActivity add = launch(AddNewEventActivity.class);
        View screen = add.getWindow().getDecorView();
        ((EditText) add.findViewById(R.id.et_title)).setText("生日");
        // Lunar mode is on before picking, so the wheels count lunar months: in 2028, value 6 is
        // the leap month 闰五月, the sixth label.
        click(screen, R.id.tv_lunar);
        NumberPicker month = (NumberPicker) pickDate(add, 2028, 6, 3).getChildAt(1);
        assertEquals("戊申年 闰五月初三", text(screen, R.id.tv_time));
        // Labels 4 to 6 show the leap month placed between 五月 and 六月.
        assertEquals("五月 闰五月 六月", String.join(" ", Arrays.copyOfRange(month.getDisplayedValues(), 4, 7)));
        pickDate(add, 2027, 8, 15);
        // Lunar 2027, eighth month, fifteenth day.
        assertEquals("丁未年 八月十五", text(screen, R.id.tv_time));
        click(screen, R.id.tv_new);
        // Switching back to solar converts the date: lunar 八月十五 of 2027 is 2027-09-15.
        assertEquals("2027-09-15 星期三", text(screen, R.id.tv_time));
        assertEquals(9, month.getValue());
        // In solar mode the month wheel drops its labels and holds the plain month number, 9.
        assertEquals(null, month.getDisplayedValues());
        click(screen, R.id.tv_commit);
        assertEquals("2027-09-15", storedEvents().get(0).getDate());
        // The solar date is saved, and the event is not lunar, since the mode was switched back
        // before saving.
        assertFalse(storedEvents().get(0).isLunar());
    }

    @Test
    public void homePinsTheTopEventListsTheRestAndRemembersTheGrid() {
        SPUtils.getInstance().put("events", "[]");
        MainActivity main = launch(MainActivity.class);
        View home = main.getWindow().getDecorView();
        for (String title : new String[]{"甲", "乙", "丙"}) {
            click(home, R.id.tv_add_event);
            // 乙 is 30 days ahead, 甲 and 丙 10.
            addEvent(next(main), title, title.equals("乙") ? 30 : 10);
        }
        // With nothing pinned, 丙 as the newest takes the top card and only 甲 and 乙 stay in the
        // list.
        assertEquals("丙", text(home, R.id.tv_nongli));
        RecyclerView list = home.findViewById(R.id.rv_events_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("9", text(list.getChildAt(0), R.id.tv_days_pass));
        // The list shows one less than the days ahead: 10 gives 9 and 30 gives 29.
        assertEquals("29", text(list.getChildAt(1), R.id.tv_days_pass));
        assertEquals("9", text(home, R.id.tv_days_left));
        // Counted from the creation day to the target, 1 of 10 days has passed, and the progress
        // bar holds the same 1.
        assertEquals("已过1/10", text(home, R.id.tv_days_pass));
        assertEquals(1, ((ProgressBar) home.findViewById(R.id.pb_count_days)).getProgress());

        // pin 乙 by editing it from its row's detail
        tapText(list, "乙");
        EventDetailActivity detail = (EventDetailActivity) next(main);
        click(detail.getWindow().getDecorView(), R.id.tv_edit);
        Activity edit = next(detail);
        // Turning on sv_fix_top pins 乙, which then takes the top card from the newer 丙.
        click(edit.getWindow().getDecorView(), R.id.sv_fix_top);
        click(edit.getWindow().getDecorView(), R.id.tv_commit);
        assertEquals("乙", text(home, R.id.tv_nongli));
        assertEquals("目标日：" + daysAhead(30), text(home, R.id.tv_goal_day));

        // The switch shows the grid, hides the list and stores isHomeGrid.
        click(home, R.id.iv_switch);
        RecyclerView grid = home.findViewById(R.id.rv_events_grid);
        assertTrue(grid.isShown());
        assertFalse(list.isShown());
        assertTrue(SPUtils.getInstance().getBoolean("isHomeGrid"));
        tapText(grid, "丙");
        // A grid cell also opens the detail with the tapped event as bean.
        assertEquals("丙", ((EventBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("bean")).getTitle());

        // A new MainActivity reads isHomeGrid and opens on the grid.
        View again = launch(MainActivity.class).getWindow().getDecorView();
        assertTrue(again.findViewById(R.id.rv_events_grid).isShown());
        click(again, R.id.iv_switch);
        // Switching back clears the flag.
        assertFalse(SPUtils.getInstance().getBoolean("isHomeGrid"));
    }

    @Test
    public void dateOrderSortsTheHomeList() {
        SPUtils.getInstance().put("events", "[]");
        MainActivity main = launch(MainActivity.class);
        View home = main.getWindow().getDecorView();
        // Added in the order 20, 5, 40, 60 days ahead.
        for (int days : new int[]{20, 5, 40, 60}) {
            click(home, R.id.tv_add_event);
            addEvent(next(main), "事件" + days, days);
        }
        RecyclerView list = home.findViewById(R.id.rv_events_list);
        // By default the list follows creation order, so 事件20 comes first.
        assertEquals("事件20", text(list.getChildAt(0), R.id.tv_event_name));

        tapText(home, "我的");
        // The date-order switch on the 我的 tab stores orderByCreate as false.
        click(home, R.id.sv_order_by_date);
        assertFalse(SPUtils.getInstance().getBoolean("orderByCreate"));
        tapText(home, "首页");
        // Back on home the list is sorted by nearest date, 5, 20, 40, while the newest, 事件60,
        // keeps the top card.
        assertEquals("事件5", text(list.getChildAt(0), R.id.tv_event_name));
        assertEquals("事件20", text(list.getChildAt(1), R.id.tv_event_name));
        assertEquals("事件40", text(list.getChildAt(2), R.id.tv_event_name));
        assertEquals("事件60", text(home, R.id.tv_nongli));
    }

    @Test
    public void detailShowsTheEventAndEditingOverwritesItsUuidAndLunarFlag() {
        SPUtils.getInstance().put("events", "[]");
        AddNewEventActivity add = launch(AddNewEventActivity.class);
        addEvent(add, "纪念日", 10);
        EventBean saved = storedEvents().get(0);

        // The stored event is passed as the bean extra, as list rows pass it.
        Intent intent = new Intent(add, EventDetailActivity.class).putExtra("bean", saved);
        EventDetailActivity detail = launch(EventDetailActivity.class, intent);
        View screen = detail.getWindow().getDecorView();
        assertEquals("纪念日", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_date).startsWith(daysAhead(10) + " 星期"));
        assertEquals("默认", text(screen, R.id.tv_category));
        // Ten days ahead shows 9 days left.
        assertEquals("9", text(screen, R.id.tv_days_left));

        click(screen, R.id.tv_edit);
        AddNewEventActivity edit = (AddNewEventActivity) next(detail);
        assertEquals("纪念日", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("结婚纪念日");
        click(edit.getWindow().getDecorView(), R.id.tv_lunar);
        click(edit.getWindow().getDecorView(), R.id.ll_day);
        // Confirming the picker without turning wheels saves today, not the event's date 10 days
        // ahead, so the wheels start on today.
        click(dialog().getWindow().getDecorView(), R.id.tv_finish);
        click(edit.getWindow().getDecorView(), R.id.tv_commit);

        List<EventBean> events = storedEvents();
        assertEquals(1, events.size());
        // Still one entry with the same uuid: the edit replaced the event where it stood.
        assertEquals(saved.getUuid(), events.get(0).getUuid());
        assertEquals("结婚纪念日", events.get(0).getTitle());
        assertEquals(daysAhead(0), events.get(0).getDate());
        // The lunar mode chosen during the edit is saved as isLunar.
        assertTrue(events.get(0).isLunar());

        // opened again, a lunar event stays lunar when saved untouched
        AddNewEventActivity again = launch(AddNewEventActivity.class,
                new Intent(add, AddNewEventActivity.class).putExtra("bean", events.get(0)));
        // Saving the reopened lunar event without changes keeps isLunar true.
        click(again.getWindow().getDecorView(), R.id.tv_commit);
        assertTrue(storedEvents().get(0).isLunar());
    }
}
