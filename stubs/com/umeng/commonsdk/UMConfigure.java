/*
 * init keeps the application context and app key, ignoring the other arguments.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng common SDK's set-up entry (UMConfigure), which can't be had here. It keeps
 * what the app set it up with; the other Umeng stand-ins (ads, push) read the app key from it.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context context;
    private static String appKey;
    private static boolean logEnabled;

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context != null ? context.getApplicationContext() : null;
        UMConfigure.appKey = appKey;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
