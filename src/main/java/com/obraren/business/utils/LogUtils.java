/*
 * Logging helpers over android.util.Log. The several names map to three levels: debug and its
 * aliases use Log.d, info and its aliases use Log.i, and loge uses Log.e.
 */
package com.obraren.business.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * logd and logDebug only forward to debug, just as logi and logInfo forward to info.
     */
    public static void logd(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logi(String tag, String msg) {
        info(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }
}
