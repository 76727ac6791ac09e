/*
 * Stand-in for the pickerview library (not served by any registry here): a dialog holding the
 * app's custom picker layout, whose container the subclass fills with framework NumberPickers.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {

    protected final Context context;
    protected final View view;
    private final Dialog dialog;

    BasePickerView(Context context, int layoutRes, CustomListener customListener) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        customListener.customLayout(view);
        // Always a Dialog here; by default the library's picker attaches to the activity's content
        // view and only uses a dialog when set to.
        dialog = new Dialog(context);
        dialog.setContentView(view);
    }

    NumberPicker addWheel(ViewGroup box, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        box.addView(wheel);
        return wheel;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
