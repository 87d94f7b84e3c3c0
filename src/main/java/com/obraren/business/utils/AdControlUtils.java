/*
 * Limits splash ads by storing, in private preferences, the time the last splash ad was allowed. A
 * check inside the interval refuses the ad, and a permitted check can record the current time as
 * the new start.
 */
package com.obraren.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Frequency control of the app's ads. */
public class AdControlUtils {

    private static final String PREFS = "ad_control";

    private static final String KEY_LAST_SPLASH_AD = "last_splash_ad_time";

    /** A splash ad is loaded at most once in this time. */
    static final long SPLASH_AD_INTERVAL_MILLIS = 60 * 1000L;

    /**
     * Whether frequency control closes the splash ad now: one loaded less than the interval ago.
     *
     * @param record whether a splash ad that may load counts from now on
     */
    public static boolean isSplashAdClosed(boolean record) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // 0 means no splash ad has been recorded yet, so the first check always allows it.
        long last = prefs.getLong(KEY_LAST_SPLASH_AD, 0L);
        // For example, last at 1000 and now at 30000 gives 29000, which is under 60000, so the ad
        // is closed. If the clock went backwards (now < last), the ad is allowed, and with record
        // the stored time is replaced by now.
        if (last > 0 && now >= last && now - last < SPLASH_AD_INTERVAL_MILLIS) {
            return true;
        }
        // Passing false lets a caller ask without starting a new interval.
        if (record) {
            prefs.edit().putLong(KEY_LAST_SPLASH_AD, now).apply();
        }
        return false;
    }
}
