/*
 * Checks MainActivity's bottom tabs: the fragment each shows, the text colour and icon of the
 * selected tab, the one-time seeding of events and categories, and the 我的 tab's login and reminder
 * links. Tabs are found by their label text, and each tab's icon is the first child of the label's
 * parent LinearLayout.
 */
package com.dalretra.sjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

public class MainTest extends AppTestBase {

    @Test
    public void tabsSwitchFragmentsAndColours() {
        MainActivity main = launch(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        TextView classify = findText(screen, "分类");
        // The tab's icon is read as child 0 of this layout.
        LinearLayout classifyTab = (LinearLayout) classify.getParent();
        assertEquals(R.drawable.arrangement_unselect, shadowOf(((ImageView) classifyTab.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The home tab starts selected, so its add-event button is visible.
        assertTrue(screen.findViewById(R.id.tv_add_event).isShown());

        tapText(screen, "分类");
        // Selected label #477CFC, the others #222222.
        assertEquals(Color.parseColor("#477CFC"), classify.getCurrentTextColor());
        assertEquals(R.drawable.arrangement_select, shadowOf(((ImageView) classifyTab.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#222222"), findText(screen, "首页").getCurrentTextColor());
        assertFalse(screen.findViewById(R.id.tv_add_event).isShown());
        assertTrue(screen.findViewById(R.id.rv_category_v).isShown());

        tapText(screen, "日历");
        assertTrue(screen.findViewById(R.id.calendarView).isShown());
        tapText(screen, "我的");
        assertTrue(screen.findViewById(R.id.sv_order_by_date).isShown());
    }

    @Test
    public void firstRunSeedsOnce() {
        launch(MainActivity.class);
        List<EventBean> events = storedEvents();
        // The first launch stores one event, 2025春节 in 默认, plus a category list that includes 生活.
        assertEquals(1, events.size());
        assertEquals("2025春节", events.get(0).getTitle());
        assertEquals("默认", events.get(0).getCategory());
        assertTrue(SPUtils.getInstance().getString("category").contains("生活"));

        // An empty stored list "[]" is not seeded again on the next launch, so seeding is not
        // triggered just by having no events.
        SPUtils.getInstance().put("events", "[]");
        launch(MainActivity.class);
        assertTrue(storedEvents().isEmpty());
    }

    @Test
    public void myTabOpensLoginUntilLoggedInAndTheReminderSettings() {
        MainActivity main = launch(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        tapText(screen, "我的");
        assertEquals("微信登录", text(screen, R.id.tv_login));
        tapText(screen, "微信登录");
        assertEquals(".ui.activity.LoginActivity", nextStarted(main));

        // Marks the user as logged in and posts "login", so the tab updates without the WeChat
        // round trip.
        SPUtils.getInstance().put("isLogin", true);
        EventBus.getDefault().post("login");
        idle();
        assertEquals("已登录", text(screen, R.id.tv_login));
        tapText(screen, "已登录");
        // Once logged in, tapping the label starts nothing.
        assertNull(nextStarted(main));

        tapText(screen, "提醒设置");
        assertEquals(".ui.activity.SettingRemindTimeActivity", nextStarted(main));
    }
}
