/* Stand-in for the Toast library com.hjq.toast (not served by any registry here): plain Toasts. */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Toast.makeText needs a looper thread here, while the library's show can be called from any
     * thread.
     */
    public static void show(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
