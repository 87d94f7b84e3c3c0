/*
 * Device facts: the CPU core count from the runtime, and an android id. getAndroidId reads the id
 * once from system settings and then keeps it in private shared preferences, so later calls return
 * the stored value even if the system value changes.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/** Facts about the device the SDK runs on. */
public class Machine {

    private static final String PREFS_NAME = "scenesdk_machine";

    private static final String KEY_ANDROID_ID = "android_id";

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The device id the SDK uses: the device's android id as first read, kept from then on. */
    public static String getAndroidId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String androidId = prefs.getString(KEY_ANDROID_ID, null);
        // Only a missing key triggers a read. Because getDeviceAndroidId never returns null, an
        // empty id is stored too and kept from then on.
        if (androidId == null) {
            androidId = getDeviceAndroidId(context);
            prefs.edit().putString(KEY_ANDROID_ID, androidId).apply();
        }
        return androidId;
    }

    /** The android id the device reports now. */
    public static String getDeviceAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so neither callers nor the stored preference ever see
        // null.
        return androidId == null ? "" : androidId;
    }
}
