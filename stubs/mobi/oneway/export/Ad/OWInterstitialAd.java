/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/** An interstitial (full-screen) ad of a placement. */
public class OWInterstitialAd extends OWVideoAd {

    private final OWInterstitialAdListener listener;

    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void onReady() {
        listener.onAdReady();
    }

    @Override
    void onShow(String tag) {
        listener.onAdShow(tag);
    }

    @Override
    void onClick(String tag) {
        listener.onAdClick(tag);
    }

    @Override
    void onFinish(String tag, OnewayAdCloseType type, String msg) {
        listener.onAdFinish(tag, type, msg);
    }

    @Override
    void onClose(String tag, OnewayAdCloseType type) {
        listener.onAdClose(tag, type);
    }

    @Override
    void onError(OnewaySdkError error, String msg) {
        listener.onSdkError(error, msg);
    }
}
