/*
 * Gson sets these fields directly, so the class has no setters.
 */
package com.dalretra.sjrj.http;

/** The server's envelope: code (SUCCESS or an error), msg and data. */
public class BaseHttpResponser {

    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    /**
     * Typed Object, so Gson fills it with generic values, such as a map for a JSON object or a
     * string for a string; callers convert it themselves.
     */
    private Object data;

    public interface OnResultListener {
        void onSuccess(Object data);

        void onFail(String msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
