/*
 * Lets the user pick a start date and an end date with one shared picker, then shows the whole-day
 * gap between them as a positive number. Each of the two text views sets picking to itself before
 * it opens the picker. The picker writes the chosen date into that view and calls calculate, which
 * does nothing until both views hold a date.
 */
package com.dalretra.sjrj.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dalretra.sjrj.R;
import com.dalretra.sjrj.base.AppConstant;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Two dates picked with the event screen's date picker, and the whole days between them. */
public class DaysCalculateActivity extends AppCompatActivity {

    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvResult;
    /**
     * The text view that the open picker will fill; the click listener sets it before
     * pvTime.show(), so it is set by the time a date is chosen.
     */
    private TextView picking;
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_days_calculate);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvResult = findViewById(R.id.tv_result);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, with 0 for January and 11 for December, so the range
        // runs from the first day of 1900 to the last day of 2100.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                picking.setText(AppConstant.format.format(date));
                calculate();
            }
        }).setDate(Calendar.getInstance()).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own buttons: finish returns the picked date to
                // onTimeSelect, and cancel closes the picker without a callback.
                v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTime.returnData();
                        pvTime.dismiss();
                    }
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTime.dismiss();
                    }
                });
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setDividerColor(Color.GRAY).build();

        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picking = (TextView) v;
                pvTime.show();
            }
        };
        tvStart.setOnClickListener(pick);
        tvEnd.setOnClickListener(pick);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void calculate() {
        // Nothing is computed while either date is empty, so the first pick alone leaves the
        // result unchanged.
        if (tvStart.getText().length() == 0 || tvEnd.getText().length() == 0) {
            return;
        }
        try {
            // Both texts were written with AppConstant.format, so they parse back to midnight of
            // their day. A 60-day gap is 5,184,000,000 ms, which divided by 86,400,000 gives 60,
            // and picking the dates the other way round also gives 60 through abs.
            long millis = AppConstant.format.parse(tvEnd.getText().toString()).getTime() - AppConstant.format.parse(tvStart.getText().toString()).getTime();
            // Rounded, so that a daylight saving hour does not cut a day off.
            tvResult.setText("相差" + Math.abs(Math.round(millis / (double) TimeUnit.DAYS.toMillis(1))) + "天");
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
