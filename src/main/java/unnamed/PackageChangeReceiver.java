/*
 * Builds a broadcast receiver for two looked-up package actions, pulls the package name from the
 * intent's data string and passes it to the listener's added or removed method. It registers the
 * receiver on the given context when that is non-null and returns it, so the caller can unregister
 * it later.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.obraren.vipgift.StringLookup;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PackageChangeReceiver {
    /**
     * Both methods default to no-ops, so a listener can override only the event it needs.
     */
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
                // The data string is split on a looked-up separator; only a result of exactly two
                // parts replaces it with the second part, otherwise the whole string, or null, is
                // passed on.
                String packageName = intent.getDataString();
                String[] dataParts = null;
                if (packageName != null && !packageName.isEmpty()) {
                    dataParts = packageName.split(StringLookup.lookupText(""));
                }
                if (dataParts != null && dataParts.length == 2) {
                    packageName = dataParts[1];
                }


                // Any other action is ignored, and a null listener means nothing is called.
                if (StringLookup.lookupText("").equals(intent.getAction())) {
                    if (listener != null) {
                        listener.onPackageAdded(packageName);
                    }
                } else if (StringLookup.lookupText("").equals(intent.getAction())) {
                    if (listener != null) {
                        listener.onPackageRemoved(packageName);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringLookup.lookupText(""));
        filter.addAction(StringLookup.lookupText(""));
        filter.addDataScheme(StringLookup.lookupText(""));
        // With a null context the receiver is still returned, but it is never registered.
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }


}
