/*
 * Thin wrappers that pass tag and message straight to android.util.Log at verbose and debug level.
 */
package com.tortavo.utils;

import android.util.Log;

/**
 * <p>日志工具</p>
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
