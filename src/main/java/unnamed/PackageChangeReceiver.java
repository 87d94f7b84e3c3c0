package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PackageChangeReceiver {
    public interface PackageChangeListener {
        default void onPackageAdded(String packageName) {
        }

        default void onPackageRemoved(String packageName) {
        }
    }

    public static BroadcastReceiver registerPackageReceiver(Context context, PackageChangeListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, receiverContext, intent);
                String replaceName = intent.getDataString();
                String[] replaceNames = null;
                if (replaceName != null && !replaceName.isEmpty()) {
                    replaceNames = replaceName.split(com.obraren.vipgift.StringLookup.lookupText(""));
                }
                if (replaceNames != null && replaceNames.length == 2) {
                    replaceName = replaceNames[1];
                }


                if (com.obraren.vipgift.StringLookup.lookupText("").equals(intent.getAction())) {
                    if (listener != null) {
                        listener.onPackageAdded(replaceName);
                    }
                } else if (com.obraren.vipgift.StringLookup.lookupText("").equals(intent.getAction())) {
                    if (listener != null) {
                        listener.onPackageRemoved(replaceName);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.obraren.vipgift.StringLookup.lookupText(""));
        filter.addAction(com.obraren.vipgift.StringLookup.lookupText(""));
        filter.addDataScheme(com.obraren.vipgift.StringLookup.lookupText(""));
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }


}
