/*
 * Thin wrappers over android.util.Log at each level. isLogEnable reports whether the sceneadsdk
 * tag is loggable at DEBUG, but the wrappers log whatever it returns.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

public class LogUtils {

    public static boolean isLogEnable() {
        return Log.isLoggable("sceneadsdk", Log.DEBUG);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void loge(String tag, Throwable e) {
        // String.valueOf makes the throwable's toString the message, and passing the throwable as
        // well logs its stack trace.
        Log.e(tag, String.valueOf(e), e);
    }
}
