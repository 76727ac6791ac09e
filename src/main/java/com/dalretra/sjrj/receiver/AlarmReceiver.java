/*
 * Turns an alarm broadcast into a notification. It reloads the stored events, finds the one whose
 * uuid equals the intent's action, and posts that event's title and date on the "remind" channel.
 */
package com.dalretra.sjrj.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.bean.EventBean;

import java.util.List;

/** An event's reminder: the intent's action is the event's uuid (AddNewEventActivity.setAlarm). */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = SPUtils.getInstance().getString("events");
        // With no stored events there is nothing to match, so the broadcast is ignored.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        List<EventBean> events = GsonUtils.fromJson(json, new TypeToken<List<EventBean>>() {
        }.getType());
        for (EventBean bean : events) {
            if (bean.getUuid().equals(intent.getAction())) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android 8.0 on; creating a channel that
                // already exists changes nothing, so repeating the call on every alarm has no
                // effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "事件提醒", NotificationManager.IMPORTANCE_HIGH));
                }
                // The id comes from the uuid, so a second alarm for the same event replaces its
                // earlier notification instead of adding a new one.
                manager.notify(bean.getUuid().hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.calendar_select)
                        .setContentTitle(bean.getTitle())
                        .setContentText("倒数日：" + bean.getDate())
                        .setAutoCancel(true)
                        .build());
                // Only the first matching event is shown; an action that matches no event shows
                // nothing.
                return;
            }
        }
    }
}
