/*
 * Stand-in for the pickerview library (not served by any registry here): a date or time picker
 * whose wheels (year, month, day, hours, minutes, seconds, as the builder's type says) are
 * NumberPickers in the custom layout's timepicker container. In lunar mode the year, month and day
 * wheels turn lunar years, the months of that year (a leap month as 闰X月) and its days, from
 * cn.6tail:lunar.
 */
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final int[] solarYears;
    private final int[] lunarYears;
    private boolean lunarCalendar;

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        listener = builder.listener;
        date = (Calendar) builder.date.clone();
        date.set(Calendar.MILLISECOND, 0);
        ViewGroup box = view.findViewById(R.id.timepicker);
        // Only the years follow startDate and endDate here, so months, days and times in the first
        // and last year are never limited; the library's wheels stop at the exact start and end
        // date.
        int[] max = {builder.endDate == null ? 2100 : builder.endDate.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] min = {builder.startDate == null ? 1900 : builder.startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        solarYears = new int[]{min[0], max[0]};
        lunarYears = new int[]{builder.startDate == null ? min[0] : Solar.fromCalendar(builder.startDate).getLunar().getYear(),
                builder.endDate == null ? max[0] : Solar.fromCalendar(builder.endDate).getLunar().getYear()};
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

    /**
     * The day wheel ends at the length of the month that the other wheels show; in lunar mode the
     * month wheel first gets the months of the year wheel's lunar year.
     */
    private void fitDays() {
        if (wheels[2] != null && lunarCalendar) {
            List<LunarMonth> months = LunarYear.fromYear(wheels[0].getValue()).getMonthsInYear();
            String[] names = new String[months.size()];
            for (int i = 0; i < names.length; i++) {
                int month = months.get(i).getMonth();
                names[i] = (month < 0 ? "闰" : "") + LunarUtil.MONTH[Math.abs(month)] + "月";
            }
            setWheel(wheels[1], 1, names.length, names, wheels[1].getValue());
            setWheel(wheels[2], 1, months.get(wheels[1].getValue() - 1).getDayCount(),
                    Arrays.copyOfRange(LunarUtil.DAY, 1, LunarUtil.DAY.length), wheels[2].getValue());
        } else if (wheels[2] != null) {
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
        if (lunarCalendar && wheels[2] != null) {
            List<LunarMonth> months = LunarYear.fromYear(wheels[0].getValue()).getMonthsInYear();
            LunarMonth month = months.get(Math.min(wheels[1].getValue(), months.size()) - 1);
            Solar solar = Lunar.fromYmd(month.getYear(), month.getMonth(), Math.min(day, month.getDayCount())).getSolar();
            cal.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
        }
        return cal;
    }

    /** Hands the wheels' date to the OnTimeSelectListener. */
    public void returnData() {
        // The listener gets the picker's own layout as its view here, while the library hands on
        // the view that was given to show(View).
        listener.onTimeSelect(picked().getTime(), view);
    }

    /** Turns the year, month and day wheels to the same day as lunar or as solar wheels. */
    public void setLunarCalendar(boolean lunar) {
        if (wheels[2] != null && lunar != lunarCalendar) {
            Calendar cal = picked();
            Lunar day = Solar.fromCalendar(cal).getLunar();
            int[] years = lunar ? lunarYears : solarYears;
            setWheel(wheels[0], years[0], years[1], null, lunar ? day.getYear() : cal.get(Calendar.YEAR));
            setWheel(wheels[1], 1, lunar ? 13 : 12, null, lunar ? LunarYear.fromYear(day.getYear()).getMonth(day.getMonth()).getIndex()
                    : cal.get(Calendar.MONTH) + 1);
            setWheel(wheels[2], 1, 31, null, lunar ? day.getDay() : cal.get(Calendar.DAY_OF_MONTH));
        }
        lunarCalendar = lunar;
        fitDays();
    }

    private static void setWheel(NumberPicker wheel, int min, int max, String[] names, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    public boolean isLunarCalendar() {
        return lunarCalendar;
    }
}
