/*
 * Reads the EventBean passed as "bean" and shows its title, its category, its date (lunar, or
 * solar with the weekday) and the days left. The edit button hands the same bean to
 * AddNewEventActivity.
 */
package com.dalretra.sjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;
import com.dalretra.sjrj.bean.EventBean;
import com.dalretra.sjrj.utils.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Shows the event in the "bean" extra; tv_edit opens it in AddNewEventActivity. */
public class EventDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        final EventBean bean = (EventBean) getIntent().getSerializableExtra("bean");

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDate = findViewById(R.id.tv_date);
        TextView tvCategory = findViewById(R.id.tv_category);
        TextView tvDaysLeft = findViewById(R.id.tv_days_left);
        tvTitle.setText(bean.getTitle());
        tvCategory.setText(bean.getCategory());
        try {
            Date date = AppConstant.format.parse(bean.getDate());
            // Lunar events show only the lunar text; solar ones show the stored date followed by
            // the weekday from Utils.getWeek.
            tvDate.setText(bean.isLunar() ? Utils.getLunarText(date) : bean.getDate() + " " + Utils.getWeek(date));
            // Counted as the home screen counts: whole days until the date, +1 with the start day.
            long days = TimeUnit.DAYS.convert(date.getTime() - new Date().getTime(), TimeUnit.MILLISECONDS);
            tvDaysLeft.setText(String.valueOf(bean.isIncludeStart() ? days + 1 : days));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailActivity.this, AddNewEventActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
                // Closing this screen means Back from the edit screen does not return to its old
                // values.
                finish();
            }
        });
    }
}
