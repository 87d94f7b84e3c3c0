// Stand-in for the Sensors Data analytics SDK's push auto-track helper
// (com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper), which can't be had here:
// records each broadcast a receiver gets.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushAutoTrackHelper {

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        Log.d("SensorsData", "onBroadcastReceiver " + receiver.getClass().getSimpleName() + " " + intent.getAction());
    }
}
