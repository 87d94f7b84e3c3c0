// Stand-in for the Sensors Data analytics SDK's auto-track helper
// (com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper), which can't be had here:
// records each tracked click.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        Log.d("SensorsData", "$AppClick " + view.getClass().getSimpleName() + " id=" + view.getId());
    }
}
