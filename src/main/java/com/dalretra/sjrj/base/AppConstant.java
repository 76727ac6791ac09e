/*
 * Shared constants: the date format used to parse and format event dates, the SPUtils key of the
 * token, the server root, and two pages kept in the app's assets.
 */
package com.dalretra.sjrj.base;

import java.text.SimpleDateFormat;

public class AppConstant {

    /** Every stored event date and setDay, and the calendar's day keys, use this format. */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /** SPUtils key of the login token. */
    public static final String TOKEN = "token";

    /** The app's server; here the stand-in in stubs/ on this machine. */
    public static final String BASE_URL = "http://127.0.0.1:8765/";

    public static final String PRIVATE_URL = "file:///android_asset/privacy.html";

    public static final String PROTOCOL_URL = "file:///android_asset/protocol.html";
}
