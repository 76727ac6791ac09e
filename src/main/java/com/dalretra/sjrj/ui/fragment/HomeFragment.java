/*
 * Home screen that lists the events marked for the home page and features one of them in a top
 * card with a countdown and a progress bar. refreshData parses the "events" JSON from SPUtils,
 * keeps the isAtHome events, and may sort them by date. It then picks the card event and removes
 * it from the shared list that both the row adapter and the two-column grid adapter display. Only
 * one of the two RecyclerViews is visible at a time, chosen by the stored "isHomeGrid" flag, which
 * the switch icon flips and saves. Data loads when the view is built and again whenever a
 * "refresh" string arrives over EventBus.
 */
package com.dalretra.sjrj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.base.BaseFragment;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.ui.activity.AddNewEventActivity;
import com.dalretra.sjrj.ui.activity.EventDetailActivity;
import com.dalretra.sjrj.widget.commrecycleviewadpter.CommonRecycleViewAdapter;
import com.dalretra.sjrj.widget.commrecycleviewadpter.OnItemClickListener;
import com.dalretra.sjrj.widget.commrecycleviewadpter.ViewHolderHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ImageView ivSearch;
    private ImageView ivSwitch;
    private RecyclerView rvEventsList;
    private RecyclerView rvEventsGrid;
    private TextView tvAddEvent;
    private CardView cv;
    private TextView tvDetail;
    private TextView tvDaysPass;
    private ProgressBar pbCountDays;
    private TextView tvShengyu;
    private TextView tvDaysLeft;
    private RelativeLayout rlTop;
    private TextView tvGoalDay;
    private TextView tvNongli;
    /**
     * Mirrors the stored "isHomeGrid" preference; it is read in onCreateView and flipped, then
     * saved, on each tap of the switch icon.
     */
    private boolean isHomeGrid;
    /**
     * The event shown in the top card and left out of the lists; refreshData sets it, and the
     * tvDetail listener reads the field when tapped, so it opens the latest pick.
     */
    EventBean top;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Shared by both adapters and refilled in place by refreshData; after each refresh it no
     * longer contains top.
     */
    List<EventBean> list = new ArrayList<>();
    private CommonRecycleViewAdapter<EventBean> listAdapter;
    private CommonRecycleViewAdapter<EventBean> gridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ivSearch = view.findViewById(R.id.iv_search);
        ivSwitch = view.findViewById(R.id.iv_switch);
        cv = view.findViewById(R.id.cv);
        tvNongli = view.findViewById(R.id.tv_nongli);
        tvDetail = view.findViewById(R.id.tv_detail);

        tvDaysPass = view.findViewById(R.id.tv_days_pass);
        pbCountDays = view.findViewById(R.id.pb_count_days);
        tvShengyu = view.findViewById(R.id.tv_shengyu);
        tvDaysLeft = view.findViewById(R.id.tv_days_left);
        rvEventsList = view.findViewById(R.id.rv_events_list);
        rvEventsGrid = view.findViewById(R.id.rv_events_grid);
        tvAddEvent = view.findViewById(R.id.tv_add_event);
        rlTop = view.findViewById(R.id.rl_top);
        tvGoalDay = view.findViewById(R.id.tv_goal_day);

        tvAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), AddNewEventActivity.class));

            }
        });

        // Each row shows the title and the signed number of whole days from now until the event
        // date.
        listAdapter = new CommonRecycleViewAdapter<EventBean>(getActivity(), R.layout.item_events_list, list) {
            @Override
            public void convert(ViewHolderHelper helper, EventBean eventBean) {

                helper.setText(R.id.tv_event_name, eventBean.getTitle());
                try {

                    // The millisecond gap is turned into days by truncating toward zero: 2 days 23
                    // hours ahead gives 2, and 1 day 5 hours past gives -1. isIncludeStart then
                    // adds one.
                    long days = TimeUnit.DAYS.convert(AppConstant.format.parse(eventBean.getDate()).getTime() - new Date().getTime(), TimeUnit.MILLISECONDS);
                    helper.setText(R.id.tv_days_pass, String.valueOf(eventBean.isIncludeStart() ? days + 1 : days));

                } catch (ParseException e) {
                    // A stored date that AppConstant.format cannot parse is rethrown unchecked
                    // instead of being skipped.
                    throw new RuntimeException(e);
                }

            }
        };
        // Grid cells use the same day computation as the rows, only with the grid layout.
        gridAdapter = new CommonRecycleViewAdapter<EventBean>(getActivity(), R.layout.item_events_grid, list) {

            @Override
            public void convert(ViewHolderHelper helper, EventBean bean) {

                helper.setText(R.id.tv_event_name, bean.getTitle());
                try {

                    long days = TimeUnit.DAYS.convert(AppConstant.format.parse(bean.getDate()).getTime() - new Date().getTime(), TimeUnit.MILLISECONDS);
                    helper.setText(R.id.tv_days_pass, String.valueOf(bean.isIncludeStart() ? days + 1 : days));

                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }


            }
        };
        rvEventsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvEventsList.setAdapter(listAdapter);

        // Two columns per row.
        rvEventsGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvEventsGrid.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                Intent intent = new Intent(getActivity(), EventDetailActivity.class);

                // position indexes list, which already excludes the top event, so it matches the
                // cell that was tapped.
                intent.putExtra("bean", list.get(position));
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                Intent intent = new Intent(getActivity(), EventDetailActivity.class);

                intent.putExtra("bean", list.get(position));
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });

        // Defaults to false, so the row layout shows until the user switches.
        isHomeGrid = SPUtils.getInstance().getBoolean("isHomeGrid", false);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view that is showing is hidden, the other is shown, and the new value is
                // saved before the field is flipped to match.
                if (isHomeGrid) {

                    rvEventsGrid.setVisibility(View.GONE);
                    rvEventsList.setVisibility(View.VISIBLE);
                    SPUtils.getInstance().put("isHomeGrid", false);

                } else {

                    rvEventsGrid.setVisibility(View.VISIBLE);
                    rvEventsList.setVisibility(View.GONE);
                    SPUtils.getInstance().put("isHomeGrid", true);

                }
                isHomeGrid = !isHomeGrid;

            }
        });
        // Applies the stored choice when the view is first built, before any tap.
        rvEventsGrid.setVisibility(isHomeGrid ? View.VISIBLE : View.GONE);
        rvEventsList.setVisibility(isHomeGrid ? View.GONE : View.VISIBLE);

        refreshData();


        // The view may be created again while the fragment lives on; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Example of the card pick: with home events [A, B(top), C(top)] the card shows B, and B is
     * removed from the lists; with no isTop event it shows C, the last element after any sorting.
     */
    private void refreshData() {

        list.clear();
        String json = SPUtils.getInstance().getString("events");
        // An empty or missing "events" string means nothing is stored, which is handled by the
        // else branch at the end.
        if (!StringUtils.isEmpty(json)) {

            // The card is shown up front and hidden again below if no event is marked for home.
            rlTop.setVisibility(View.VISIBLE);
            List<EventBean> events = GsonUtils.fromJson(json, new TypeToken<List<EventBean>>() {

            }.getType());
            // Only events flagged isAtHome enter the lists or can become the card.
            for (EventBean e : events) {

                if (e.isAtHome())
                    list.add(e);

            }
            // orderByCreate defaults to true, which keeps the stored order; false sorts the events
            // by date, earliest first.
            if (!SPUtils.getInstance().getBoolean("orderByCreate", true)) {

                Collections.sort(list, new Comparator<EventBean>() {
                    @Override
                    public int compare(EventBean o1, EventBean o2) {

                        try {

                            Date dt1 = TimeUtils.string2Date(o1.getDate(), AppConstant.format);
                            Date dt2 = TimeUtils.string2Date(o2.getDate(), AppConstant.format);
                            return dt1.compareTo(dt2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return 0;
                        }

                    }
                });

            }
            // Notifying even when empty clears rows left from an earlier refresh.
            if (list.isEmpty()) {

                listAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
                rlTop.setVisibility(View.GONE);

            } else {
                // Starts with the last event and is replaced by the first one flagged isTop, if
                // any.
                top = list.get(list.size() - 1);
                for (EventBean bean : list) {

                    if (bean.isTop()) {
                        top = bean;
                        break;
                    }

                }
                tvNongli.setText(top.getTitle());
                tvGoalDay.setText("目标日：" + top.getDate());
                // Removing the card event keeps it from also appearing as a row or grid cell.
                list.remove(top);
                listAdapter.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
                // The listener is replaced on every refresh, but it reads the top field when
                // clicked, not a captured copy.
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                        intent.putExtra("bean", top);
                        startActivity(intent);

                    }
                });
                try {

                    // daysAll runs from setDay to the target date and dayLeft from now to the
                    // target, both truncated to whole days. Example: setDay 10 days before the
                    // target and now 4 days 6 hours before it give daysAll 10 and dayLeft 4, so
                    // the label reads 已过6/10. With isIncludeStart they become 11 and 5, and the
                    // elapsed count stays 6.
                    long dayLeft = TimeUnit.DAYS.convert(AppConstant.format.parse(top.getDate()).getTime() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    long daysAll = TimeUnit.DAYS.convert(AppConstant.format.parse(top.getDate()).getTime() - AppConstant.format.parse(top.getSetDay()).getTime(), TimeUnit.MILLISECONDS);
                    if (top.isIncludeStart()) {
                        daysAll += 1;
                        dayLeft += 1;
                    }
                    tvDaysLeft.setText(dayLeft + "");
                    tvDaysPass.setText("已过" + (daysAll - dayLeft) + "/" + daysAll);
                    // max must be set first, otherwise progress is clamped to the previous max
                    pbCountDays.setMax((int) daysAll);
                    pbCountDays.setProgress((int) (daysAll - dayLeft));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }


            }

        } else {

            // With no stored events at all, the card is hidden and the cleared list is shown.
            listAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetChanged();
            rlTop.setVisibility(View.GONE);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode lets refreshData update views safely on the UI thread; strings other than
     * "refresh" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {

        if (msg.equals("refresh")) {
            refreshData();
        }

    }

}
