/*
 * Filters the stored events by category and passes them on to CalendarListActivity through the
 * "list" intent extra.
 */
package com.dalretra.sjrj.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.dalretra.sjrj.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

/** The events of the "category" extra ("全部": every event), listed as CalendarListActivity lists them. */
public class EventListActivity extends CalendarListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String category = getIntent().getStringExtra("category");
        List<EventBean> events = GsonUtils.fromJson(SPUtils.getInstance().getString("events"), new TypeToken<List<EventBean>>() {
        }.getType());
        ArrayList<EventBean> list = new ArrayList<>();
        for (EventBean bean : events) {
            // Events are compared by category title; with "全部" every event passes, including
            // events that have no category.
            if ("全部".equals(category) || category.equals(bean.getCategory())) {
                list.add(bean);
            }
        }
        // Added before super.onCreate, so the extra is already there when the parent's onCreate
        // runs.
        getIntent().putExtra("list", list);
        super.onCreate(savedInstanceState);
    }
}
