/*
 * Shows the events passed in the "list" extra, each with its title and a day count from now to its
 * date. Tapping a row opens EventDetailActivity with that event. When the "orderByCreate"
 * preference is false, the list is first sorted by date, earliest first; otherwise it keeps its
 * incoming order.
 */
package com.dalretra.sjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.bean.EventBean;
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

public class CalendarListActivity extends AppCompatActivity {

    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private RecyclerView rvEvents;
    private CommonRecycleViewAdapter<EventBean> lAdapter;
    private List<EventBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        rlTitle = findViewById(R.id.rl_title);
        ivBack = findViewById(R.id.iv_back);
        rvEvents = findViewById(R.id.rv_events);


        // The sorted list is the same object the adapter shows and the click handler indexes, so
        // row positions and beans line up.
        list = (List<EventBean>) getIntent().getSerializableExtra("list");
        if (!SPUtils.getInstance().getBoolean("orderByCreate", true)) {
            Collections.sort(list, new Comparator<EventBean>() {

                @Override
                public int compare(EventBean o1, EventBean o2) {
                    try {
                        // If either date cannot be parsed, the comparator returns 0 and treats
                        // that pair as equal.
                        Date d1 = TimeUtils.string2Date(o1.getDate(), AppConstant.format);
                        Date d2 = TimeUtils.string2Date(o2.getDate(), AppConstant.format);
                        return d1.compareTo(d2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        }

        lAdapter = new CommonRecycleViewAdapter<EventBean>(CalendarListActivity.this, R.layout.item_events_list, list) {
            @Override
            public void convert(ViewHolderHelper helper, EventBean eventBean) {
                helper.setText(R.id.tv_event_name, eventBean.getTitle());
                try {
                    // The millisecond difference is converted with truncation toward zero. An
                    // event 36 hours ahead gives 1, one 12 hours ahead gives 0, and one 36 hours
                    // past gives -1. includeStart adds one to the shown number.
                    long daySubtract = TimeUnit.DAYS.convert(AppConstant.format.parse(eventBean.getDate()).getTime() - new Date().getTime(), TimeUnit.MILLISECONDS);
                    helper.setText(R.id.tv_days_pass, String.valueOf(eventBean.isIncludeStart() ? daySubtract + 1 : daySubtract));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                Intent intent = new Intent(CalendarListActivity.this, EventDetailActivity.class);
                // Passes the bean at the tapped position as the "bean" extra.
                intent.putExtra("bean", list.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }

        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvEvents.setAdapter(lAdapter);
        rvEvents.setLayoutManager(new LinearLayoutManager(CalendarListActivity.this));

    }

}
