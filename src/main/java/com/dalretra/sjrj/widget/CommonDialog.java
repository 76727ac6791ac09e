/*
 * Builds a two-button dialog from plain text arguments and reports which button was pressed
 * through onDialogClickListener.
 */
package com.dalretra.sjrj.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalretra.sjrj.R;

/** A title, an optional content line and two buttons; the first calls back 1, the second 0. */
public class CommonDialog extends Dialog {

    public interface onDialogClickListener {
        void onclickIntBack(int index);
    }

    public CommonDialog(Context context, final onDialogClickListener listener, String title, String content, String btn1, String btn2) {
        super(context);
        setContentView(R.layout.dialog_common);
        // Back presses and taps outside do not close it, so the user can leave only through a
        // button, and each button reports its own index.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
        // Null or empty content hides the line instead of leaving a blank gap.
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        TextView tvBtn1 = findViewById(R.id.tv_btn1);
        TextView tvBtn2 = findViewById(R.id.tv_btn2);
        tvBtn1.setText(btn1);
        tvBtn2.setText(btn2);
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For either button, the dialog closes before the listener runs.
                dismiss();
                listener.onclickIntBack(1);
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onclickIntBack(0);
            }
        });
    }
}
