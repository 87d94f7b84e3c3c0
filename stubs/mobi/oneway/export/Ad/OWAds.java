/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import mobi.oneway.export.enums.OnewaySdkError;

/** What the ad kinds share: answers come on the main thread, and how long a shown ad runs. */
final class OWAds {

    /** A shown splash or video ad ends after this time. */
    static final long PLAY_MILLIS = 5000L;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OWAds() {
    }

    /** Why a load of this placement fails, or null if it loads. */
    static String loadError(String placementId) {
        // Only these two checks can fail a load here, while the real SDK fetches ads over the
        // network, which can also fail.
        if (!OnewaySdk.isConfigured()) {
            return "sdk not configured";
        }
        if (TextUtils.isEmpty(placementId)) {
            return "empty placement id";
        }
        return null;
    }

    static OnewaySdkError errorType(String placementId) {
        return OnewaySdk.isConfigured() ? OnewaySdkError.INVALID_PLACEMENT : OnewaySdkError.NOT_CONFIGURED;
    }
}
