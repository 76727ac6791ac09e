/*
 * Stand-in for the pickerview library (not served by any registry here): up to three
 * independent option wheels (NumberPickers) in the custom layout's optionspicker container.
 */
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    private final NumberPicker[] wheels = new NumberPicker[3];
    private final OnOptionsSelectListener listener;
    private final OnOptionsSelectChangeListener changeListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        listener = builder.listener;
        changeListener = builder.changeListener;
    }

    /** One wheel per list that is not null. */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        ViewGroup box = view.findViewById(R.id.optionspicker);
        box.removeAllViews();
        List<?>[] lists = new List<?>[]{options1, options2, options3};
        for (int i = 0; i < lists.length; i++) {
            wheels[i] = null;
            if (lists[i] != null) {
                String[] values = new String[lists[i].size()];
                for (int j = 0; j < values.length; j++) {
                    // String.valueOf here; the library's wheels show getPickerViewText() for items
                    // implementing its IPickerViewData, so such items read differently in this
                    // stub.
                    values[j] = String.valueOf(lists[i].get(j));
                }
                wheels[i] = addWheel(box, 0, values.length - 1, 0);
                wheels[i].setDisplayedValues(values);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (changeListener != null) {
                            changeListener.onOptionsSelectChanged(value(0), value(1), value(2));
                        }
                    }
                });
            }
        }
    }

    private int value(int i) {
        return wheels[i] == null ? 0 : wheels[i].getValue();
    }

    /** Hands the wheels' positions to the OnOptionsSelectListener. */
    public void returnData() {
        listener.onOptionsSelect(value(0), value(1), value(2), view);
    }
}
