/*
 * Loads and shows a Oneway rewarded video. Its SDK callbacks are mapped onto IAdListener in the
 * same way as the interstitial source, including reward reporting when playback completes. An
 * Activity must be available before loading, and showing is gated on the SDK's ready flag. destroy
 * releases the SDK ad and then runs the base cleanup.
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

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayRewardVideoAdSource extends ActivityAdLoader {


    /**
     * Stays null until loadAfterInit gets past the Activity check; doShow and destroy both test
     * for that.
     */
    private OWRewardedAd rewardAd;

    public OnewayRewardVideoAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        // Returns with no callback when no Activity is available, leaving rewardAd null.
        if (!checkActivityAvailable()) {
            return;
        }

        // Each callback forwards to adListener only when a listener was supplied.
        OWRewardedAdListener rewardAdListener = new OWRewardedAdListener() {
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

            @Override
            public void onAdFinish(String tag, OnewayAdCloseType onewayAdCloseType, String msg) {
                // Only COMPLETED grants the reward, through onRewardFinish and onStimulateSuccess.
                // ERROR becomes a show failure with code -1, and SKIPPED reports the skipped
                // video.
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
                // Treated as a load failure: the next source is tried before the -100 stat is
                // recorded.
                loadNext();
                loadFailStat(-100, msg);
            }
        };

        // Loading starts immediately; onAdReady is the success signal.
        rewardAd = new OWRewardedAd(activity,positionId,rewardAdListener);
        rewardAd.loadAd();
    }

    @Override
    protected void doShow(Activity activity) {
        // An ad that is missing or not yet ready results in a show failure with code -1 instead of
        // a show attempt.
        if (rewardAd != null && rewardAd.isReady()) {
            rewardAd.show(activity, StringLookup.lookupText(""));
        } else {
            reportShowFailed(-1, StringLookup.lookupText(""));
        }
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            // The SDK object is released before the base class tears down.
            rewardAd.destory();
        }

        super.destroy();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }
}
