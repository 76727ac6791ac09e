/*
 * Stand-in for the calendar library com.haibin.calendarview (not served by any registry here): a
 * month of day cells, Sunday first. A tap on a day selects it; a month move selects the first day
 * of the new month, or today in the current month. Each selection goes to the listener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {

        /**
         * This stub sets no date range and never calls this method, while the library calls it for
         * a tap outside the range set on the view.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final TextView[] cells = new TextView[42];
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    private Calendar selected;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 7; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 12, 0, 12);
                if (row == 0) {
                    cell.setText("日一二三四五六".substring(col, col + 1));
                } else {
                    cells[(row - 1) * 7 + col] = cell;
                }
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
        select(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void scrollToCurrent() {
        select(getCurYear(), getCurMonth(), today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    /**
     * The month changes at once and smoothScroll is ignored here, unlike the library, which
     * animates the move when it is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    private void moveMonth(int amount) {
        shown.add(java.util.Calendar.MONTH, amount);
        int year = shown.get(java.util.Calendar.YEAR);
        int month = shown.get(java.util.Calendar.MONTH) + 1;
        boolean current = year == getCurYear() && month == getCurMonth();
        select(year, month, current ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        selected = new Calendar();
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(day);
        shown.clear();
        shown.set(year, month - 1, 1);
        int offset = shown.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            final int d = i - offset + 1;
            TextView cell = cells[i];
            boolean inMonth = d >= 1 && d <= days;
            cell.setText(inMonth ? String.valueOf(d) : "");
            cell.setBackgroundColor(inMonth && d == day ? Color.parseColor("#4989F2") : Color.TRANSPARENT);
            cell.setTextColor(inMonth && d == day ? Color.WHITE : Color.BLACK);
            cell.setOnClickListener(!inMonth ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(selected.getYear(), selected.getMonth(), d, true);
                }
            });
            cell.setClickable(inMonth);
        }
        if (listener != null) {
            listener.onCalendarSelect(selected, isClick);
        }
    }
}
