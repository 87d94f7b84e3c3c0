/*
 * Logs a statistics tag under "StatisticsHelper". A null or empty tag is dropped without logging.
 */
package com.obraren.sceneadsdk.statistics;

import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/** Records where the user came in from (a deep link's statistics tag). */
public final class StatisticsHelper {

    /**
     * Private, so only the static record is used.
     */
    private StatisticsHelper() {
    }

    public static void record(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            LogUtils.logi("StatisticsHelper", tag);
        }
    }
}
