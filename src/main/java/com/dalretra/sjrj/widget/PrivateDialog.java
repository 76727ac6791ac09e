/*
 * Shows a privacy text in a dialog that back presses and outside taps cannot close, and reports
 * the user's choice as one integer to the caller's listener. A refusal leaves the dialog up, so
 * the caller decides what 0 leads to.
 */
package com.dalretra.sjrj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalretra.sjrj.R;

/** The privacy dialog: 不同意 calls back 0 and stays open; 同意 closes it and calls back 1. */
public class PrivateDialog extends Dialog {

    public interface onDialogClickListener {
        void onclickIntBack(int index);
    }

    public PrivateDialog(Context context, String content, final onDialogClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_private);
        // Without this the user could leave the dialog without choosing, and the listener would
        // never be called.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclickIntBack(0);
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, so
                // the listener can go on to the next screen.
                dismiss();
                listener.onclickIntBack(1);
            }
        });
    }
}
