/*
 * Lets the user pick a time of day for a same-day reminder and a next-day reminder, and switch
 * each reminder on or off. Tapping either time label sets select and opens one shared
 * hour-and-minute picker. The picker writes its result back into the label that select names. Each
 * switch updates its own state, and on Android 8.0 or later it first sends the user to the app's
 * system settings page if notifications are off. Saved values are loaded from SPUtils in onCreate,
 * and the current switch states and label texts are written back in onDestroy, so changes persist
 * only once the activity is destroyed.
 */
package com.dalretra.sjrj.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.iielse.switchbutton.SwitchView;
import com.dalretra.sjrj.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingRemindTimeActivity extends AppCompatActivity {

    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private TextView tvTodayTime;
    private TextView tvTomorrowTime;
    private SwitchView svDayRemind;
    private SwitchView svTomorrowRemind;
    private TimePickerView pvRemindTime;
    /**
     * Which label the shared picker fills: 1 for tvTodayTime, 2 for tvTomorrowTime. At 0, before
     * any label has been tapped, a picked time is dropped.
     */
    private int select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_remind_time);

        rlTitle = findViewById(R.id.rl_title);
        ivBack = findViewById(R.id.iv_back);
        tvTodayTime = findViewById(R.id.tv_today_time);
        tvTomorrowTime = findViewById(R.id.tv_tomorrow_time);
        svDayRemind = findViewById(R.id.sv_day_remind);
        svTomorrowRemind = findViewById(R.id.sv_tomorrow_remind);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // pvRemindTime is built here once and reused for both labels; the label listeners below
        // call its show().
        initRemindTimePicker();

        tvTodayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before show(), so onTimeSelect writes the result into tvTodayTime.
                select = 1;
                pvRemindTime.show();
            }
        });
        tvTomorrowTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 2;
                pvRemindTime.show();
            }
        });
        svDayRemind.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The switch's state is set here through toggleSwitch(true). The settings prompt
                // below does not undo it, so the switch stays on even if notifications remain
                // disabled.
                svDayRemind.toggleSwitch(true);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification check is made only on Android 8.0 (API 26) and later; on older
                // versions nothing further happens. When notifications are disabled, the app's
                // details page in system Settings is opened, addressed by a package: URI built
                // from getPackageName().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!manager.areNotificationsEnabled()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        SettingRemindTimeActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Turning the switch off only changes its state; no system settings are touched.
                svDayRemind.toggleSwitch(false);
            }

        });
        // Same handling as svDayRemind, applied to the next-day switch.
        svTomorrowRemind.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView view) {
                svTomorrowRemind.toggleSwitch(true);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!manager.areNotificationsEnabled()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        SettingRemindTimeActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svTomorrowRemind.toggleSwitch(false);
            }

        });

        // A stored time replaces the layout's default text only when it is non-empty. The stored
        // value is whatever label text onDestroy last saved.
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("todayRemindTime"))) {
            tvTodayTime.setText(SPUtils.getInstance().getString("todayRemindTime"));
        }

        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("tomorrowRemindTime"))) {
            tvTomorrowTime.setText(SPUtils.getInstance().getString("tomorrowRemindTime"));
        }



        // Sets the same finish() behaviour again, replacing the listener attached above.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both switches default to off when nothing has been saved yet.
        svDayRemind.setOpened(SPUtils.getInstance().getBoolean("isTodayRemindOpen",false));
        svTomorrowRemind.setOpened(SPUtils.getInstance().getBoolean("isTomorrowRemindOpen",false));

    }

    private void initRemindTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 2 is the third month. With startDate at the
        // current moment, the picker's range runs from now to that end day.
        endDate.set(2069, 2, 28);
        // The six setType flags stand for year, month, day, hour, minute and second, so only the
        // hour and minute wheels are shown. The date part of the picked Date is not used, because
        // getTime keeps only HH:mm.
        pvRemindTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Routes the picked time by select. A value other than 1 or 2 leaves both labels
                // unchanged.
                if (select == 1) {
                    tvTodayTime.setText(getTime(date));
                } else if (select == 2) {
                    tvTomorrowTime.setText(getTime(date));
                }
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                        final TextView tv_finish = v.findViewById(R.id.tv_finish);

                        final TextView tv_cancel = v.findViewById(R.id.tv_cancel);

                        // returnData() fires onTimeSelect above with the wheels' current value,
                        // and dismiss() then closes the picker. pvRemindTime is already assigned
                        // by the time any tap can reach this handler, because build() has returned
                        // by then.
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvRemindTime.returnData();
                                pvRemindTime.dismiss();
                            }
                        });
                        // Cancel only dismisses the picker, so onTimeSelect never runs and the
                        // label keeps its previous text.
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvRemindTime.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float yearWeight, float otherWeight) {
                        ViewGroup timePickerGroup = v.findViewById(R.id.timepicker);

                        View yearView = timePickerGroup.getChildAt(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        params.weight = yearWeight;
                        yearView.setLayoutParams(params);

                        for (int i = 1; i < timePickerGroup.getChildCount(); i++) {
                            View childAt = timePickerGroup.getChildAt(i);
                            params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            params.weight = otherWeight;
                            childAt.setLayoutParams(params);
                        }
                    }

                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .build();
    }

    private String getTime(Date date) {
        // The HH pattern is 24-hour, so a pick of 9:05 pm yields "21:05". A new formatter is built
        // on each call and uses the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, even when nothing was changed. After the first visit the layout's
        // default label text is itself stored, and onCreate reloads it next time.
        SPUtils.getInstance().put("isTodayRemindOpen",svDayRemind.isOpened());
        SPUtils.getInstance().put("isTomorrowRemindOpen",svTomorrowRemind.isOpened());
        SPUtils.getInstance().put("todayRemindTime",tvTodayTime.getText().toString());
        SPUtils.getInstance().put("tomorrowRemindTime",tvTomorrowTime.getText().toString());
    }
}
