/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.content.Context;
import android.text.TextUtils;

/** The SDK's setup: ads load only once it is configured with an app id. */
public final class OnewaySdk {

    private static volatile String appId;

    private static volatile boolean debugMode;

    private OnewaySdk() {
    }

    public static void configure(Context context, String id) {
        appId = id;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static boolean isConfigured() {
        return !TextUtils.isEmpty(appId);
    }
}
