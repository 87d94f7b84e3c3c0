/*
 * Lazy singleton whose events end in the debug log as the name followed by the properties.
 * uploadEvent and doStatistics behave the same.
 */
package com.obraren.sceneadsdk.statistics;

import android.content.Context;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * The SDK's event statistics. The analytics service it reports to can't be had, so an event with its
 * properties goes to the log.
 */
public class StatisticsManager {

    /**
     * volatile, so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile StatisticsManager instance;

    /**
     * The context is not used. Only the first call under the class lock creates the instance.
     */
    public static StatisticsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public void doStatistics(String eventName, JSONObject properties) {
        LogUtils.logd("StatisticsManager", eventName + " " + properties);
    }

    /**
     * Same as doStatistics.
     */
    public void uploadEvent(String eventName, JSONObject properties) {
        doStatistics(eventName, properties);
    }
}
