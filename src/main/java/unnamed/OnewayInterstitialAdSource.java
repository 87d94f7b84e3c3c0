/*
 * Loads and shows a Oneway interstitial ad. An anonymous listener translates each SDK callback
 * into the matching IAdListener call. Loading needs an available Activity because the SDK ad is
 * constructed with it. doShow displays the ad only once the SDK reports it ready, and destroy
 * releases the SDK object before the base cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.vipgift.StringLookup;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayInterstitialAdSource extends ActivityAdLoader {

    private OWInterstitialAd interstitialAd = null;

    public OnewayInterstitialAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        // Without a usable Activity, loading stops here and this method fires no listener
        // callback.
        if (!checkActivityAvailable()) {
            return;
        }

        // Every forwarding call checks adListener for null, so a source built without a listener
        // still loads.
        OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdShow(String tag) {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdClick(String tag) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(String tag, OnewayAdCloseType onewayAdCloseType) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            // COMPLETED reports both reward finish and stimulate success. ERROR reports a show
            // failure with code -1. SKIPPED reports a skip, and any other close type is ignored.
            @Override
            public void onAdFinish(String tag, OnewayAdCloseType onewayAdCloseType, String msg) {
                switch (onewayAdCloseType) {
                    case COMPLETED:
                        if (adListener != null) {
                            adListener.onRewardFinish();
                            adListener.onStimulateSuccess();
                        }
                        break;
                    case ERROR:
                        reportShowFailed(-1, StringLookup.lookupText(""));
                        break;
                    case SKIPPED:
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
                // An SDK error counts as a load failure: the next source is tried, then a stat
                // with code -100 is recorded.
                loadNext();
                loadFailStat(-100, msg);
            }
        };

        // The listener must be attached at construction; onAdReady later signals the load result.
        interstitialAd = new OWInterstitialAd(activity,positionId,interstitialAdListener);

        interstitialAd.loadAd();
    }

    @Override
    protected void doShow(Activity activity) {

        // Showing is attempted only when the ad exists and is ready. For example, calling doShow
        // before onAdReady has fired reports a show failure with code -1 instead.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity, StringLookup.lookupText(""));
        } else {
            reportShowFailed(-1, StringLookup.lookupText(""));
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad before base cleanup runs.
        if (interstitialAd != null) {
            interstitialAd.destory();
        }

        super.destroy();
    }
}
