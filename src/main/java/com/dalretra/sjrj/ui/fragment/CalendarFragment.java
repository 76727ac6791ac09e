/*
 * Shows a month calendar with the selected day's date, lunar date, festival and saved events, and
 * lets the user page months, add an event or open the day's event list. refresh rebuilds a map
 * from date string to events out of the JSON list stored under "events" in SPUtils. It adds a
 * generated copy for each repeat step of a repeating event up to a fixed cutoff, then fills
 * selectList and the event text for the selected day. onCalendarSelect reads the same map on each
 * selection, and an EventBus "refresh" message reruns refresh. The map and selectList are shared
 * by these paths and by the event row's click handler.
 */
package com.dalretra.sjrj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.CalendarView;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.base.BaseFragment;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.ui.activity.CalendarListActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日历
 */
public class CalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {

    private RelativeLayout rlTitle;
    private CalendarView calendarView;
    private TextView tvTime, tvFestival, tvEvent, tvCommit, tvLunar;
    private LinearLayout llEvent;
    private ImageView ivLeft, ivRight;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public CalendarFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so that onCreate can read them back, including
     * after the fragment is recreated by the system.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor is used directly, and both params then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        rlTitle = view.findViewById(R.id.rl_title);
        calendarView = view.findViewById(R.id.calendarView);
        tvTime = view.findViewById(R.id.tv_time);
        tvFestival = view.findViewById(R.id.tv_festival);
        tvEvent = view.findViewById(R.id.tv_event);
        tvCommit = view.findViewById(R.id.tv_commit);
        tvLunar = view.findViewById(R.id.tv_lunar);
        llEvent = view.findViewById(R.id.ll_event);
        ivLeft = view.findViewById(R.id.iv_left);
        ivRight = view.findViewById(R.id.iv_right);
        //设置日期点击事件
        calendarView.setOnCalendarSelectListener(this);
        //将日历切换至当前时间
        calendarView.scrollToCurrent();
        calendarView.getCurYear();
        calendarView.getCurMonth();

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddNewEventActivity.class));
            }
        });

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre(true);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext(true);
            }
        });

        llEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList.isEmpty()) {

                } else {
                    Intent intent = new Intent(getActivity(), CalendarListActivity.class);
                    // The cast holds because selectList is an ArrayList, which implements
                    // Serializable.
                    intent.putExtra("list", (Serializable) selectList);
                    startActivity(intent);
                }
            }
        });

        try {
            // Cutoff in milliseconds for generating repeat copies. It must be set before refresh
            // below, which compares against it.
            repeatEnd = new SimpleDateFormat("yyyy-MM-dd").parse("2050-02-15").getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Runs once with the calendar already scrolled to today. After that, the registration lets
        // later "refresh" posts rebuild the data, and the isRegistered check avoids registering
        // twice when the view is recreated while the fragment still lives.
        refresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String flag) {
        // Only the exact string "refresh" triggers a rebuild, and other String events on the bus
        // are ignored. Delivery happens on the main thread, so refresh can touch views directly.
        if (flag.equals("refresh")) {
            refresh();
        }
    }

    private long repeatEnd;
    /**
     * Maps a date string made by AppConstant.format to every event on that day, original or
     * generated copy. Keys only match when stored dates use that same format.
     */
    private HashMap<String, List<EventBean>> map = new HashMap<>();
    private List<EventBean> selectList = new ArrayList<>();

    private void refresh() {
        map.clear();
        // A day that lost its events shows none until the lookup below finds some.
        selectList.clear();
        tvEvent.setText("无");
        String json = SPUtils.getInstance().getString("events");
        if (!StringUtils.isEmpty(json)) {
            List<EventBean> eventBeanList = GsonUtils.fromJson(json, new TypeToken<List<EventBean>>() {
            }.getType());
            List<EventBean> mAllList = new ArrayList<>();
            mAllList.addAll(eventBeanList);
            //如果有重复
            for (EventBean eventBean : eventBeanList) {
                // Events with an empty repeat value or the value 不重复 are kept only as their
                // original entry.
                if (!StringUtils.isEmpty(eventBean.getRepeat()) && !eventBean.getRepeat().equals("不重复")) {
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(AppConstant.format.parse(eventBean.getDate()));
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    // The cutoff is checked before each step, so the last copy can land on or past
                    // it. The original date is not duplicated, since the first copy is one
                    // interval later.
                    while (cal.getTimeInMillis() < repeatEnd) {
                        //每个间隔时间是多少
                        int field = 0;
                        // The repeat text is read by position: the third character picks the unit
                        // and the second picks the count. For example, a value whose second and
                        // third characters are 二 and 周 adds two weeks on each pass.
                        switch (String.valueOf(eventBean.getRepeat().charAt(2))) {
                            case "天":
                                field = Calendar.DAY_OF_YEAR;
                                break;
                            case "周":
                                field = Calendar.WEEK_OF_YEAR;
                                break;
                            case "月":
                                field = Calendar.MONTH;
                                break;
                            case "年":
                                field = Calendar.YEAR;
                                break;
                        }
                        int amount = 0;
                        switch (String.valueOf(eventBean.getRepeat().charAt(1))) {
                            case "一":
                                amount = 1;
                                break;
                            case "二":
                                amount = 2;
                                break;
                            case "三":
                                amount = 3;
                                break;
                            case "四":
                                amount = 4;
                                break;
                        }
                        // Calendar.add carries over into months and years. A monthly step from the
                        // 31st lands on the last day of a shorter month, and later steps continue
                        // from that earlier day.
                        cal.add(field, amount);

                        //创建新的
                        EventBean newEventBean = new EventBean();
                        newEventBean.setLunar(eventBean.isLunar());
                        newEventBean.setSetDay(eventBean.getSetDay());
                        // Each copy keeps the uuid of its source, so all occurrences of one
                        // repeating event share an id and differ only in date.
                        newEventBean.setUuid(eventBean.getUuid());
                        newEventBean.setTitle(eventBean.getTitle());
                        newEventBean.setDate(AppConstant.format.format(new Date(cal.getTimeInMillis())));
                        newEventBean.setTop(eventBean.isTop());
                        newEventBean.setAtHome(eventBean.isAtHome());
                        newEventBean.setIncludeStart(eventBean.isIncludeStart());
                        newEventBean.setCategory(eventBean.getCategory());
                        newEventBean.setRepeat(eventBean.getRepeat());
                        mAllList.add(newEventBean);
                    }
                }
            }

            // Groups originals and copies by date string, so several events on one day share one
            // list in insertion order.
            for (EventBean event : mAllList){
                if (map.containsKey(event.getDate())){
                    map.get(event.getDate()).add(event);
                }else{
                    List<EventBean> list = new ArrayList<>();
                    list.add(event);
                    map.put(event.getDate(),list);
                }
            }
            //          包含选中日期
            String selectedKey = AppConstant.format.format(calendarView.getSelectedCalendar().getTimeInMillis());
            // The selected day's key is built with the same format as the map keys. When it has no
            // entry, the cleared selectList and the 无 text set at the start remain.
            if (map.containsKey(selectedKey)) {
                selectList.clear();
                String str = "";
                for (EventBean eventBean : map.get(selectedKey)) {
                    selectList.add(eventBean);
                    str = str + eventBean.getTitle() + ",";
                }
                tvEvent.setText(str);
            }
        }
    }

    /**
     * Packs year, month, day, scheme color and scheme text into a calendar-view day object.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Cleared first so that the list never mixes in events from a previously selected day.
        selectList.clear();
        tvTime.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        tvLunar.setText(calendar.getLunarCalendar().getLunar());
        // The Gregorian festival takes priority over the traditional one, and 无 appears only when
        // both are empty.
        if (StringUtils.isEmpty(calendar.getGregorianFestival())) {
            if (StringUtils.isEmpty(calendar.getTraditionFestival())) {
                tvFestival.setText("无");
            } else {
                tvFestival.setText(calendar.getTraditionFestival());
            }
        } else {
            tvFestival.setText(calendar.getGregorianFestival());
        }
        // Uses the same date-string key that refresh builds. Titles are joined with a trailing
        // comma, so two events A and B show as A,B,.
        if (map.containsKey(AppConstant.format.format(calendar.getTimeInMillis()))) {
            String str = "";
            for (EventBean eventBean : map.get(AppConstant.format.format(calendar.getTimeInMillis()))) {
                str = str + eventBean.getTitle() + ",";
                selectList.add(eventBean);
            }
            tvEvent.setText(str);
        } else {
            tvEvent.setText("无");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreateView so the bus stops delivering to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
