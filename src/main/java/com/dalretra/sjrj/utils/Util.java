/*
 * Reads manifest meta-data; MyApplication uses it to get the UMENG_CHANNEL value.
 */
package com.dalretra.sjrj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

    /** A meta-data value of the manifest's application, or null when it is missing. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null in every failure case: when there is no meta-data bundle, no such key,
            // or, below, no such package.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
