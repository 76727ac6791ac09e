/*
 * Checks the category tab: counts and icons per category in both its vertical and horizontal
 * lists, opening event lists from them, adding a category that is then offered when adding an
 * event, and the day-difference calculator. Events are seeded as raw JSON with dates relative to
 * today, so day counts hold on any run date.
 */
package com.dalretra.sjrj;

import static com.dalretra.sjrj.EventsTest.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.ui.activity.DaysCalculateActivity;
import com.dalretra.sjrj.ui.activity.EventListActivity;
import com.dalretra.sjrj.ui.activity.MainActivity;

import org.junit.Test;

public class CategoriesTest extends AppTestBase {

    /**
     * Writes only title, category, date, creation day and uuid; repeat and the switches are left
     * to the app's handling of missing keys.
     */
    private static String event(String title, String category, int daysAhead) {
        return "{\"title\":\"" + title + "\",\"category\":\"" + category + "\",\"date\":\"" + daysAhead(daysAhead)
                + "\",\"setDay\":\"" + daysAhead(0) + "\",\"uuid\":\"" + title + "\"}";
    }

    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Joins name, count and the resource id the icon drawable came from, so one string checks
        // all three.
        return text(row, R.id.tv_name) + text(row, R.id.tv_num) + shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countsPerCategoryOpenTheirEventLists() {
        SPUtils.getInstance().put("events", "[" + event("甲", "生活", 20) + "," + event("乙", "生活", 5) + "]");
        MainActivity main = launch(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        tapText(screen, "分类");
        RecyclerView[] lists = {screen.findViewById(R.id.rv_category_v), screen.findViewById(R.id.rv_category_h)};
        for (RecyclerView list : lists) {
            // Both lists must show the same three rows: the 全部 total first, then 生活 with both
            // events, then 默认 with none.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("全部2" + R.drawable.category_icon6, row(list, 0));
            assertEquals("生活2" + R.drawable.category_icon1, row(list, 1));
            assertEquals("默认0" + R.drawable.category_icon0, row(list, 2));
        }
        // A category with no events opens nothing.
        tapText(lists[0], "默认");
        assertNull(nextStarted(main));

        tapText(lists[1], "生活");
        Activity events = next(main);
        assertTrue(events instanceof EventListActivity);
        RecyclerView rows = events.findViewById(R.id.rv_events);
        assertEquals("甲", text(rows.getChildAt(0), R.id.tv_event_name));
        // The row shows one less than the days ahead: 20 gives 19.
        assertEquals("19", text(rows.getChildAt(0), R.id.tv_days_pass));
        // Date order is set before 全部 is opened, so the nearer 乙, five days ahead, comes first.
        SPUtils.getInstance().put("orderByCreate", false);
        tapText(lists[0], "全部");
        rows = next(main).findViewById(R.id.rv_events);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("乙", text(rows.getChildAt(0), R.id.tv_event_name));
        tapText(rows, "甲");
        // The tapped row's intent is read from the list's own activity; it carries the event as
        // the bean extra.
        assertEquals("甲", ((EventBean) shadowOf((Activity) rows.getContext()).getNextStartedActivity().getSerializableExtra("bean")).getTitle());
    }

    @Test
    public void aNewCategoryIsListedAndOfferedForEvents() {
        MainActivity main = launch(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        tapText(screen, "分类");
        tapText(screen, "新建分类");
        Activity add = next(main);
        click(add.getWindow().getDecorView(), R.id.tv_commit);
        // Saving without a name only shows this toast.
        assertEquals("请输入分类名称", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("工作");
        RecyclerView icons = add.findViewById(R.id.rv_icons);
        assertEquals(6, icons.getAdapter().getItemCount());
        // Picks the fourth of six icons, index 3; the stored entry and the list row both show icon
        // 3.
        icons.getChildAt(3).performClick();
        click(add.getWindow().getDecorView(), R.id.tv_commit);
        assertTrue(add.isFinishing());
        // Categories are stored as a JSON list under category, with the new one appended last.
        assertTrue(SPUtils.getInstance().getString("category").endsWith("\"title\":\"工作\",\"icon\":3}]"));

        RecyclerView list = screen.findViewById(R.id.rv_category_v);
        // Row 3 follows 全部, 生活 and 默认, so the new category comes after the built-in ones.
        assertEquals("工作0" + R.drawable.category_icon3, row(list, 3));

        AddNewEventActivity event = launch(AddNewEventActivity.class);
        click(event.getWindow().getDecorView(), R.id.ll_category);
        // The category dialog on the event screen offers the new name, and picking it fills
        // tv_category.
        tapText(dialog().getWindow().getDecorView(), "工作");
        assertEquals("工作", text(event.getWindow().getDecorView(), R.id.tv_category));
    }

    @Test
    public void theCalculatorCountsTheDaysBetweenTwoDates() {
        MainActivity main = launch(MainActivity.class);
        tapText(main.getWindow().getDecorView(), "分类");
        click(main.getWindow().getDecorView(), R.id.ll_calculate);
        DaysCalculateActivity calculator = (DaysCalculateActivity) next(main);
        View screen = calculator.getWindow().getDecorView();
        // The end date is set before the start date; 2024 is a leap year, so February 1 to March 1
        // is 29 days.
        int[][] dates = {{2024, 3, 1}, {2024, 2, 1}};
        int[] fields = {R.id.tv_end, R.id.tv_start};
        for (int i = 0; i < 2; i++) {
            click(screen, fields[i]);
            ViewGroup wheels = dialog().findViewById(R.id.timepicker);
            for (int w = 0; w < 3; w++) {
                ((NumberPicker) wheels.getChildAt(w)).setValue(dates[i][w]);
            }
            click(dialog().getWindow().getDecorView(), R.id.tv_finish);
        }
        // The start field shows the date as year-month-day, padded to two digits.
        assertEquals("2024-02-01", text(screen, R.id.tv_start));
        assertEquals("相差29天", text(screen, R.id.tv_result));
    }
}
