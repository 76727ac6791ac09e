/* Stand-in for the pickerview library (not served by any registry here): OnTimeSelectListener. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
