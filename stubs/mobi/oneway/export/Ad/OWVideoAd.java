/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * What the full-screen video ads share: load for the placement; show over the activity's content,
 * where a tap is a click; after it has played, finish as completed and close.
 */
abstract class OWVideoAd {

    private final String placementId;

    private boolean ready;

    private boolean destroyed;

    private TextView adView;

    private String showTag;

    private final Runnable finish = this::finish;

    OWVideoAd(String placementId) {
        this.placementId = placementId;
    }

    abstract void onReady();

    abstract void onShow(String tag);

    abstract void onClick(String tag);

    abstract void onFinish(String tag, OnewayAdCloseType type, String msg);

    abstract void onClose(String tag, OnewayAdCloseType type);

    abstract void onError(OnewaySdkError error, String msg);

    public void loadAd() {
        String error = OWAds.loadError(placementId);
        OWAds.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                onError(OWAds.errorType(placementId), error);
            } else {
                ready = true;
                onReady();
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show(Activity activity, String tag) {
        if (!isReady()) {
            onError(OnewaySdkError.SHOW_ERROR, "ad not ready");
            return;
        }
        ready = false;
        showTag = tag;
        ViewGroup content = activity.findViewById(android.R.id.content);
        adView = new TextView(activity);
        adView.setText("Oneway video ad " + placementId);
        adView.setOnClickListener(v -> onClick(showTag));
        content.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onShow(tag);
        // Every show here ends as COMPLETED after PLAY_MILLIS, while the real SDK plays the
        // fetched video and can end it skipped or in error.
        OWAds.MAIN.postDelayed(finish, OWAds.PLAY_MILLIS);
    }

    private void finish() {
        removeView();
        if (!destroyed) {
            onFinish(showTag, OnewayAdCloseType.COMPLETED, "");
            onClose(showTag, OnewayAdCloseType.COMPLETED);
        }
    }

    private void removeView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void destory() {
        destroyed = true;
        OWAds.MAIN.removeCallbacks(finish);
        removeView();
    }
}
