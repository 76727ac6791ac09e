/*
 * Converts dp to pixels with the system density, rounding half up; for example, 10 dp at density
 * 2.75 gives 28.
 */
package com.dalretra.sjrj.utils;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dipToPx(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
