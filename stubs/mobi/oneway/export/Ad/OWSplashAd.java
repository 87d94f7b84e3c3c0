/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/** A splash ad: loads for its placement, shows in a container, and finishes after it has run. */
public class OWSplashAd {

    private final Activity activity;

    private final String placementId;

    private final OWSplashAdListener listener;

    private boolean ready;

    private boolean destroyed;

    private final Runnable finish = this::finish;

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadSplashAd() {
        String error = OWAds.loadError(placementId);
        OWAds.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdError(OWAds.errorType(placementId), error);
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** May be called from any thread: the ad view is added on the main thread. */
    public void showSplashAd(ViewGroup container) {
        OWAds.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (!ready || container == null) {
                listener.onAdError(OnewaySdkError.SHOW_ERROR, ready ? "no container" : "ad not ready");
                return;
            }
            // A text label takes the place of the fetched ad the real SDK shows, and here it
            // always finishes after PLAY_MILLIS.
            TextView adView = new TextView(activity);
            adView.setText("Oneway splash ad " + placementId);
            adView.setOnClickListener(v -> listener.onAdClick());
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            OWAds.MAIN.postDelayed(finish, OWAds.PLAY_MILLIS);
        });
    }

    private void finish() {
        if (!destroyed) {
            listener.onAdFinish();
        }
    }

    public void destory() {
        destroyed = true;
        OWAds.MAIN.removeCallbacks(finish);
    }
}
