/*
 * Stand-in for the pickerview library (not served by any registry here): a date or time picker
 * whose wheels (year, month, day, hours, minutes, seconds, as the builder's type says) are
 * NumberPickers in the custom layout's timepicker container.
 */
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private boolean lunarCalendar;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        listener = builder.listener;
        date = (Calendar) builder.date.clone();
        date.set(Calendar.MILLISECOND, 0);
        ViewGroup box = view.findViewById(R.id.timepicker);
        int[] max = {builder.endDate == null ? 2100 : builder.endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] min = {builder.startDate == null ? 1900 : builder.startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                wheels[i] = addWheel(box, min[i], max[i], Math.max(min[i], Math.min(max[i], value)));
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fitDays();
                    }
                });
            }
        }
        fitDays();
    }

    /** The day wheel ends at the length of the month that the other wheels show. */
    private void fitDays() {
        if (wheels[2] != null) {
            Calendar month = picked();
            month.set(Calendar.DAY_OF_MONTH, 1);
            wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar picked() {
        Calendar cal = (Calendar) date.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i != 2 && wheels[i] != null) {
                cal.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = wheels[2] == null ? date.get(Calendar.DAY_OF_MONTH) : wheels[2].getValue();
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return cal;
    }

    /** Hands the wheels' date to the OnTimeSelectListener. */
    public void returnData() {
        listener.onTimeSelect(picked().getTime(), view);
    }

    public void setLunarCalendar(boolean lunar) {
        lunarCalendar = lunar;
    }

    public boolean isLunarCalendar() {
        return lunarCalendar;
    }
}
