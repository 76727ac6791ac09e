/*
 * Sets up the app process: it keeps the Application as a static context and starts the utility and
 * toast libraries and Umeng, whose full init waits for privacy consent.
 */
package com.dalretra.sjrj.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dalretra.sjrj.utils.Util;
import com.hjq.toast.ToastUtils;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    public static String umAppSecret = "654bd4e1fa0dcd39b702f45c";

    /**
     * Stays null until onCreate runs, so getContext() returns null before that.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.init(this);
        ToastUtils.init(this);
        // Read from the application meta-data in the manifest; it is null when absent.
        String channel = Util.getAppMetaData(this, "UMENG_CHANNEL");
        UMConfigure.preInit(this, umAppSecret, channel);
        // WelcomeActivity inits Umeng only on first consent; later launches init here.
        if (SPUtils.getInstance().getBoolean("isAgreePrivate", false)) {
            UMConfigure.init(this, umAppSecret, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }
}
