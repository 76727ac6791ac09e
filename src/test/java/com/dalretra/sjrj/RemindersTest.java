/*
 * Tests the reminder settings and the alarms built from them. The settings are two switches and
 * two times stored in SPUtils as isTodayRemindOpen/todayRemindTime and
 * isTomorrowRemindOpen/tomorrowRemindTime, both times shown as 09:00 by default. Saving an event,
 * added through EventsTest.addEvent with a day offset, schedules one alarm per open reminder.
 * AlarmReceiver turns a fired alarm's intent, whose action is an event uuid, into a notification
 * titled with that event.
 */
package com.dalretra.sjrj;

import static com.dalretra.sjrj.EventsTest.daysAhead;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.blankj.utilcode.util.SPUtils;
import com.dalretra.sjrj.receiver.AlarmReceiver;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.ui.activity.MainActivity;
import com.dalretra.sjrj.ui.activity.SettingRemindTimeActivity;
import com.github.iielse.switchbutton.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class RemindersTest extends AppTestBase {

    /**
     * Opens the time dialog from the label, sets the hour and minute wheels directly, then closes
     * it with the given button; the framework NumberPicker's setValue does not call its change
     * listener.
     */
    private static void pickTime(View screen, int label, int hour, int minute, int button) {
        click(screen, label);
        ViewGroup wheels = dialog().findViewById(R.id.timepicker);
        // The time dialog must have just two wheels, hour then minute.
        assertEquals(2, wheels.getChildCount());
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        click(dialog().getWindow().getDecorView(), button);
    }

    @Test
    public void settingsAreKeptWhenTheScreenClosesAndShownAgain() {
        MainActivity main = launch(MainActivity.class);
        tapText(main.getWindow().getDecorView(), "我的");
        tapText(main.getWindow().getDecorView(), "提醒设置");
        ActivityController<SettingRemindTimeActivity> settings = Robolectric.buildActivity(SettingRemindTimeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View screen = settings.get().getWindow().getDecorView();
        assertEquals("09:00", text(screen, R.id.tv_today_time));
        click(screen, R.id.sv_day_remind);
        // 07:30 is confirmed with finish; 20:05 is dropped with cancel, so tomorrow stays 09:00.
        pickTime(screen, R.id.tv_today_time, 7, 30, R.id.tv_finish);
        pickTime(screen, R.id.tv_tomorrow_time, 20, 5, R.id.tv_cancel);
        // Two clicks turn the switch on and back off, so tomorrow's reminder ends closed.
        click(screen, R.id.sv_tomorrow_remind);
        click(screen, R.id.sv_tomorrow_remind);
        assertEquals("07:30", text(screen, R.id.tv_today_time));
        assertEquals("09:00", text(screen, R.id.tv_tomorrow_time));
        // The screen is torn down before SPUtils is read, then reopened to show that the values
        // are stored.
        settings.pause().stop().destroy();

        assertTrue(SPUtils.getInstance().getBoolean("isTodayRemindOpen"));
        assertFalse(SPUtils.getInstance().getBoolean("isTomorrowRemindOpen"));
        assertEquals("09:00", SPUtils.getInstance().getString("tomorrowRemindTime"));
        screen = launch(SettingRemindTimeActivity.class).getWindow().getDecorView();
        assertEquals("07:30", text(screen, R.id.tv_today_time));
        assertTrue(((SwitchView) screen.findViewById(R.id.sv_day_remind)).isOpened());
        assertFalse(((SwitchView) screen.findViewById(R.id.sv_tomorrow_remind)).isOpened());
    }

    @Test
    public void savingAnEventSetsItsAlarmsWhichNotifyWithItsTitle() throws Exception {
        SPUtils.getInstance().put("isTodayRemindOpen", true);
        SPUtils.getInstance().put("todayRemindTime", "08:30");
        SPUtils.getInstance().put("isTomorrowRemindOpen", true);
        SPUtils.getInstance().put("tomorrowRemindTime", "20:00");
        // With both reminders open, this event gets two alarms; the next, with today's closed,
        // gets one, giving 3.
        EventsTest.addEvent(launch(AddNewEventActivity.class), "面试", 10);
        SPUtils.getInstance().put("isTodayRemindOpen", false);
        EventsTest.addEvent(launch(AddNewEventActivity.class), "体检", 3);

        Context context = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(3, alarms.size());
        // 86,400,000 ms.
        long day = 24 * 60 * 60 * 1000;
        // The today reminder fires on the event's date at its time; the tomorrow reminder fires at
        // its time one day earlier. For 10 days ahead on date D, that is D 08:30 and D-1 20:00.
        long[] expected = {format.parse(daysAhead(10) + " 08:30").getTime(), format.parse(daysAhead(10) + " 20:00").getTime() - day,
                format.parse(daysAhead(3) + " 20:00").getTime() - day};
        long[] scheduled = new long[alarms.size()];
        for (int i = 0; i < scheduled.length; i++) {
            scheduled[i] = alarms.get(i).getTriggerAtMs();
        }
        // Both lists are sorted because the order of scheduled alarms is not fixed.
        Arrays.sort(expected);
        Arrays.sort(scheduled);
        assertArrayEquals(expected, scheduled);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An action that matches no stored event's uuid gives no notification.
        new AlarmReceiver().onReceive(context, new Intent("no such event"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The intent inside the first alarm's PendingIntent, whose action is an event uuid.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, fired);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The first alarm may belong to either event, so the expected title comes from matching
        // its action against the first stored event.
        assertEquals(fired.getAction().equals(storedEvents().get(0).getUuid()) ? "面试" : "体检",
                notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
