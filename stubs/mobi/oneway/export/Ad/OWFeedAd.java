/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.feed.IFeedAd;

/** Loads the feed ads of a placement: one ad built from the placement. */
public class OWFeedAd {

    private final String placementId;

    public OWFeedAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void load(OWFeedAdListener listener) {
        String error = OWAds.loadError(placementId);
        OWAds.MAIN.post(() -> {
            if (error != null) {
                listener.onError(OWAds.errorType(placementId), error);
            } else {
                // This stub always yields exactly one ad whose image addresses are built from the
                // placement id, while the real SDK returns the ads it fetched.
                listener.onAdLoad(Collections.singletonList(new FeedAd(placementId)));
            }
        });
    }

    /** A feed ad: exposed once its view is handed over; a tap on that view is a click. */
    private static final class FeedAd implements IFeedAd {

        private final String placementId;

        FeedAd(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public String getTitle() {
            return "Oneway feed ad " + placementId;
        }

        @Override
        public String getIconImage() {
            return "oneway://" + placementId + "/icon.png";
        }

        @Override
        public List<String> getImages() {
            return Collections.singletonList("oneway://" + placementId + "/image.png");
        }

        @Override
        public View getVideoView() {
            return null;
        }

        @Override
        public void handleAdEvent(ViewGroup clickableView, OWFeedAdEventListener listener) {
            if (clickableView == null) {
                return;
            }
            clickableView.setOnClickListener(v -> listener.onClicked(this));
            OWAds.MAIN.post(() -> listener.onExposured(this));
        }
    }
}
