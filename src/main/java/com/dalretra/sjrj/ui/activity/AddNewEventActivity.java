/*
 * Builds the form for adding or editing an event and saves it into the JSON list stored under the
 * "events" key in SPUtils. onCreate reads an optional "bean" extra to pick edit mode, wires the
 * click listeners, builds the date picker and the repeat picker, and then fills the form from the
 * edited bean. The fields time and isLunar are shared by the picker callback, the solar and lunar
 * toggles and the commit handler. On commit, the whole list is rewritten and alarms are set when
 * either reminder preference is on. A "refresh" string is then posted on EventBus and the screen
 * closes.
 */
package com.dalretra.sjrj.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.utils.ChinaDate;
import com.bigkoo.pickerview.utils.LunarCalendar;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.iielse.switchbutton.SwitchView;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.receiver.AlarmReceiver;
import com.dalretra.sjrj.utils.Utils;
import com.dalretra.sjrj.widget.CategoryManageDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class AddNewEventActivity extends AppCompatActivity {

    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private EditText etTitle;
    private TextView tvNew;
    private TextView tvLunar;
    private TextView tvTime;
    private ImageView ivSelectTime;
    /**
     * Public, unlike the other views. The commit handler reads its text as the event category.
     */
    public TextView tvCategory;
    private SwitchView svShowHome;
    private SwitchView svFixTop;
    private TextView tvRepeat;
    private SwitchView svIncludeStart;
    private TextView tvCommit;
    private LinearLayout llDay;
    private LinearLayout llCategory;
    private LinearLayout llRepeat;
    /**
     * Selected date as text in AppConstant.format. It stays null until a date is picked or an
     * edited bean supplies one. Commit saves it as the event date, and setAlarm puts it in front
     * of the reminder times.
     */
    private String time;
    /**
     * Category of the edited bean, handed to CategoryManageDialog. It stays null for a new event.
     */
    private String category;
    private TimePickerView pvCustomLunar;      //农历日历
    private ImageView ivRepeat;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Wheel columns for the repeat picker. getNoLinkData fills them before initNoLinkOptionsPicker
     * passes them to setNPicker, and onOptionsSelect looks up its selected indexes in these lists.
     */
    private ArrayList<String> repeatCounts = new ArrayList<>();
    private ArrayList<String> repeatUnits = new ArrayList<>();
    /**
     * Null means a new event. Otherwise its uuid is reused, so commit updates the stored entry
     * instead of appending one.
     */
    private EventBean editBean;          //编辑的事件
    private ImageView ivCategory;
    private boolean atHome;
    private boolean isTop;
    private boolean includeStart;
    /**
     * Whether the chosen date is lunar. It is set by both toggles, the picker callback and the
     * edit-mode setup, and it is saved with the event.
     */
    private boolean isLunar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_event);

        // getSerializableExtra returns null when no "bean" extra was sent, and that selects add
        // mode.
        editBean = (EventBean) getIntent().getSerializableExtra("bean");
        if (editBean != null) {
            category = editBean.getCategory();
        }

        rlTitle = findViewById(R.id.rl_title);
        ivBack = findViewById(R.id.iv_back);
        etTitle = findViewById(R.id.et_title);
        tvNew = findViewById(R.id.tv_new);
        tvLunar = findViewById(R.id.tv_lunar);
        tvTime = findViewById(R.id.tv_time);
        ivSelectTime = findViewById(R.id.iv_select_time);
        tvCategory = findViewById(R.id.tv_category);
        svShowHome = findViewById(R.id.sv_show_home);
        svFixTop = findViewById(R.id.sv_fix_top);
        tvRepeat = findViewById(R.id.tv_repeat);
        svIncludeStart = findViewById(R.id.sv_include_start);
        tvCommit = findViewById(R.id.tv_commit);
        ivRepeat = findViewById(R.id.iv_repeat);
        ivCategory = findViewById(R.id.iv_category);
        llDay = findViewById(R.id.ll_day);
        llCategory = findViewById(R.id.ll_category);
        llRepeat = findViewById(R.id.ll_repeat);


        llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard opened for etTitle before the date wheels are shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                }
                pvCustomLunar.show();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvNoLinkOptions.show();
            }
        });

        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current category. Commit takes the category only from
                // tvCategory's text.
                new CategoryManageDialog(AddNewEventActivity.this, category).show();
            }
        });

        tvLunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLunar.setBackgroundResource(R.drawable.color_blue4989f2_radius_5_bg);
                tvLunar.setTextColor(Color.WHITE);
                tvNew.setBackgroundResource(R.color.transparent);
                tvNew.setTextColor(Color.BLACK);
                // The picker turns lunar wheels and the event is saved as lunar. time keeps the
                // AppConstant.format text, and tvTime is rebuilt from it.
                pvCustomLunar.setLunarCalendar(true);
                isLunar = true;
                //尚未选择日期时无需刷新显示
                if (time == null) {
                    return;
                }
                // Parses the stored text back to a Date so Utils.getLunarText can render it in
                // lunar form. A parse failure is rethrown unchecked.
                try {
                    tvTime.setText(Utils.getLunarText(AppConstant.format.parse(time)));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLunar.setBackgroundResource(R.color.transparent);
                tvLunar.setTextColor(Color.BLACK);
                tvNew.setBackgroundResource(R.drawable.color_blue4989f2_radius_5_bg);
                tvNew.setTextColor(Color.WHITE);
                pvCustomLunar.setLunarCalendar(false);
                isLunar = false;
                //尚未选择日期时无需刷新显示
                if (time == null) {
                    return;
                }

                try {
                    // Solar display is the stored text, a space, then Utils.getWeek of the parsed
                    // date, matching what the picker callback shows.
                    tvTime.setText(time + " " + Utils.getWeek(AppConstant.format.parse(time)));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation stops at the first empty field. The date check reads tvTime rather
                // than time, so in edit mode the prefilled display counts as a chosen date.
                if (StringUtils.isEmpty(etTitle.getText().toString())) {
                    ToastUtils.show("请输入标题");
                    return;
                }
                if (StringUtils.isEmpty(tvTime.getText().toString())) {
                    ToastUtils.show("请选择日期");
                    return;
                }
                // A fresh bean is built from the form on every commit. setDay records the commit
                // moment in AppConstant.format.
                EventBean bean = new EventBean();
                bean.setCategory(tvCategory.getText().toString());
                bean.setTitle(etTitle.getText().toString().trim());
                bean.setAtHome(svShowHome.isOpened());
                bean.setRepeat(tvRepeat.getText().toString());
                bean.setIncludeStart(svIncludeStart.isOpened());
                bean.setDate(time);
                bean.setLunar(isLunar);
                bean.setTop(svFixTop.isOpened());
                bean.setSetDay(AppConstant.format.format(new Date()));
                if (editBean == null) {
                    bean.setUuid(UUID.randomUUID().toString());
                } else {
                    bean.setUuid(editBean.getUuid());
                }

                // Reads the whole stored list, changes it in memory and writes all of it back
                // below. A missing or empty string starts from an empty list.
                String eventsJson = SPUtils.getInstance().getString("events");
                List<EventBean> events = new ArrayList<>();
                if (!StringUtils.isEmpty(eventsJson)) {
                    events.addAll(GsonUtils.fromJson(eventsJson, new TypeToken<List<EventBean>>() {
                    }.getType()));
                    //在置顶之前首先判断是否有置顶事件，如果有、则取消原置顶
                    if (svFixTop.isOpened()) {
                        // This runs before the committed event is merged or appended. With the
                        // switch on, the committed event therefore ends up as the only event with
                        // top set.
                        for (EventBean event : events) {
                            event.setTop(false);
                        }
                    }
                }
                if (editBean != null) {      //编辑模式修改事件
                    // Matches by uuid and copies every form value onto the stored entry. If no
                    // stored entry has that uuid, nothing is added and the edit is not saved.
                    for (EventBean event : events) {
                        if (event.getUuid().equals(editBean.getUuid())) {
                            event.setCategory(bean.getCategory());
                            event.setTitle(bean.getTitle());
                            event.setAtHome(bean.isAtHome());
                            event.setRepeat(bean.getRepeat());
                            event.setIncludeStart(bean.isIncludeStart());
                            event.setDate(bean.getDate());
                            event.setTop(bean.isTop());
                            event.setLunar(bean.isLunar());
                            event.setSetDay(bean.getSetDay());
                            event.setUuid(bean.getUuid());
                        }
                    }
                } else {          //新增事件
                    events.add(bean);
                }
                // The full list, including unchanged events, is serialized back under the same
                // key.
                SPUtils.getInstance().put("events", GsonUtils.toJson(events));
                if (SPUtils.getInstance().getBoolean("isTodayRemindOpen", false) || SPUtils.getInstance().getBoolean("isTomorrowRemindOpen", false)) {
                    // Uses the event's uuid as the alarm action. In edit mode the uuid is
                    // unchanged, so an equal PendingIntent is built and AlarmManager.set replaces
                    // the alarm set before for that event.
                    setAlarm(bean.getUuid());
                }
                ToastUtils.show("操作成功");
                EventBus.getDefault().post("refresh");
                finish();
            }

        });

        // Both pickers must exist before the edit block below calls
        // pvCustomLunar.setLunarCalendar. getNoLinkData must run before initNoLinkOptionsPicker,
        // because setNPicker takes the lists as filled at that point.
        initLunarPicker();

        getNoLinkData();
        initNoLinkOptionsPicker();
        //根据传递过来的实体数据修改界面显示
        if (editBean != null) {
            // Seeds time and isLunar from the bean, so a commit without picking a new date keeps
            // the stored date and calendar type.
            time = editBean.getDate();
            isLunar = editBean.isLunar();
            tvCategory.setText(editBean.getCategory());
            tvRepeat.setText(editBean.getRepeat());
            etTitle.setText(editBean.getTitle());
            if (editBean.isTop()) {
                svFixTop.setOpened(true);
            }
            if (editBean.isAtHome()) {
                svShowHome.setOpened(true);
            }
            if (editBean.isIncludeStart()) {
                svIncludeStart.setOpened(true);
            }
            try {
                // Parses the stored date once. It is rendered either as lunar text, with the lunar
                // toggle styled as selected, or as the date plus its weekday, the same two formats
                // the toggles produce.
                Date date = AppConstant.format.parse(editBean.getDate());
                if (editBean.isLunar()) {
                    tvLunar.setBackgroundResource(R.drawable.color_blue4989f2_radius_5_bg);
                    tvLunar.setTextColor(Color.WHITE);
                    tvNew.setBackgroundResource(R.color.transparent);
                    tvNew.setTextColor(Color.BLACK);
                    pvCustomLunar.setLunarCalendar(true);
                    tvTime.setText(Utils.getLunarText(date));
                } else {
                    tvTime.setText(editBean.getDate() + " " + Utils.getWeek(date));
                }
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Schedules up to two RTC_WAKEUP alarms for AlarmReceiver, both with the event uuid as the
     * Intent action. Each trigger text is time, a space, the stored reminder time and ":00". For
     * example, a stored "08:30" becomes "<time> 08:30:00", which TimeUtils.string2Millis parses
     * with its default pattern.
     */
    private void setAlarm(String uuid) {
        //获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (SPUtils.getInstance().getBoolean("isTodayRemindOpen", false)) {
            //包装了需要执行Intent
            Intent intent = new Intent(this, AlarmReceiver.class);
            //设置action
            intent.setAction(uuid);
            // Request code 0 belongs to the same-day reminder. Alarms of different events still
            // stay apart because their actions differ.
            PendingIntent pi = PendingIntent.getBroadcast(AddNewEventActivity.this, 0, intent, 0);
            //触发服务的起始时间
            long triggerAtTime = TimeUtils.string2Millis(time + " " + SPUtils.getInstance().getString("todayRemindTime") + ":00");

            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
        }
        if (SPUtils.getInstance().getBoolean("isTomorrowRemindOpen", false)) {
            //包装了需要执行Intent
            Intent intent = new Intent(this, AlarmReceiver.class);
            //设置action
            intent.setAction(uuid);
            //使用不同的requestCode，避免覆盖当天提醒
            PendingIntent pi = PendingIntent.getBroadcast(AddNewEventActivity.this, 1, intent, 0);
            //触发服务的起始时间
            long triggerAtTime = TimeUtils.string2Millis(time + " " + SPUtils.getInstance().getString("tomorrowRemindTime") + ":00");

            // The tomorrow reminder fires one day before the event at tomorrowRemindTime. 24 * 60
            // * 60 * 1000 is 86,400,000 ms, which fits in an int.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime - 24 * 60 * 60 * 1000, pi);
        }
    }

    /**
     * 初始化农历日历对话框
     */
    private void initLunarPicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month arguments 1 and 2 select the second and
        // third months of the year.
        startDate.set(2023, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);

        // The picker shows only the year, month and day wheels; the hour, minute and second wheels
        // are off. It opens on today and is limited to the range set above.
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // A date is accepted while now is at most 24 hours past it. For a picked day at
                // 00:00, today's date passes and any earlier day is refused with a toast, leaving
                // time unchanged.
                if (System.currentTimeMillis() > date.getTime() + 1000 * 60 * 60 * 24) {
                    ToastUtils.show("不能选择过去的时间");
                    return;
                }
                // time is always stored in solar AppConstant.format, even when the display shows
                // lunar text.
                time = getTime(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // lunar holds the year, month and day, passed in that order to
                // ChinaDate.oneDay.
                int[] lunar = LunarCalendar.solarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                // The picker's own lunar flag, set by the toggles or the edit-mode setup, decides
                // both isLunar and the display format.
                if (pvCustomLunar.isLunarCalendar()) {
                    isLunar = true;
                    tvTime.setText(ChinaDate.oneDay(lunar[0], lunar[1], lunar[2]));
                } else {
                    isLunar = false;
                    tvTime.setText(getTime(date) + " " + Utils.getWeek(date));
                }
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

            @Override
            public void customLayout(final View v) {
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the wheel selection to onTimeSelect. Cancel only
                        // dismisses, so time and tvTime stay as they were.
                        pvCustomLunar.returnData();
                        pvCustomLunar.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });
            }

            private void setTimePickerChildWeight(View v, float weight1, float weight2) {
                ViewGroup wv_time = v.findViewById(R.id.timepicker);
                View year = wv_time.getChildAt(0);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) year.getLayoutParams();
                params1.weight = weight1;
                year.setLayoutParams(params1);
                for (int i = 1; i < wv_time.getChildCount(); i++) {
                    View timeView = wv_time.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                    params.weight = weight2;
                    timeView.setLayoutParams(params);
                }
            }


        }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).
                setDividerColor(Color.GRAY).build();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the shared AppConstant.format, so the toggles and the edit-mode code can parse time
        // back.
        return AppConstant.format.format(date);
    }

    /**
     * 初始化没有联动的选项选择器
     */
    private void initNoLinkOptionsPicker() {// 不联动的多级选项
        // Two independent wheels, repeat count and repeat unit; the third column is passed as
        // null.
        pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (repeatCounts.get(options1).equals("不重复") || repeatUnits.get(option2).equals("不重复")) {
                    tvRepeat.setText("不重复");
                } else {
                    tvRepeat.setText(repeatCounts.get(options1) + repeatUnits.get(option2));
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNoLinkOptions.returnData();
                        pvNoLinkOptions.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNoLinkOptions.dismiss();
                    }
                });
            }

        }).setItemVisibleCount(5).build();

        // Non-linked mode: each wheel keeps its own list whatever the other wheel selects.
        pvNoLinkOptions.setNPicker(repeatCounts, repeatUnits, null);
    }

    /**
     * 获取显示的数据
     */
    private void getNoLinkData() {
        //选项1
        repeatCounts.add("不重复");
        // Index 0 of both lists is "不重复", which onOptionsSelect treats as no repeat whatever the
        // other wheel shows. The lists are only appended to, so a second call would duplicate
        // every entry.
        repeatCounts.add("每一");
        repeatCounts.add("每二");
        repeatCounts.add("每三");
        repeatCounts.add("每四");
        //选项2
        repeatUnits.add("不重复");
        repeatUnits.add("年重复");
        repeatUnits.add("月重复");
        repeatUnits.add("周重复");
        repeatUnits.add("天重复");
    }

}
