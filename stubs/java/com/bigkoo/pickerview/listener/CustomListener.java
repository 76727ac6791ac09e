/* Stand-in for the pickerview library (not served by any registry here): CustomListener. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
