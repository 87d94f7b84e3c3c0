/*
 * Loads and shows a Baidu full-screen video ad and takes part in ECPM bidding. loadAfterInit
 * creates a FullScreenVideoAd whose listener maps SDK events onto adListener, then calls load. The
 * ad counts as ready on onVideoDownloadSuccess, not on the SDK's onAdLoaded, which only logs. A
 * download failure and onAdFailed both record a reason with loadFailStat and call loadNext. doShow
 * shows that same instance, so loadAfterInit must have run first, and onAdShow and biddingECPMLoss
 * report a win or a loss to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class FullScreenVideoSource extends EcpmAdLoader {

    /**
     * Assigned in loadAfterInit before load() is called, so it stays non-null from then on even if
     * loading fails.
     */
    private FullScreenVideoAd fullScreenVideoAd;

    public FullScreenVideoSource(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void loadAfterInit() {
        // Callbacks read this field, not a local variable. The field is assigned before load() is
        // called below.
        fullScreenVideoAd = new FullScreenVideoAd(context, positionId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // ECPM is read only after the video has downloaded. It is stored before
                // onAdLoaded, so the listener sees the price when notified.
                if (isBidding()) {
                    double ecpmPrice = parseEcpmPrice(fullScreenVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed video download is treated as a failed load: it is recorded and the
                // loader calls loadNext.
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
                loadFailStat(StringLookup.lookupText(""));
                loadNext();
            }

            @Override
            public void onAdShow() {
                // Forwards the show event, then reports the win using the ad's own ECPM level.
                // This report is not gated on isBidding and runs whenever the instance exists.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (fullScreenVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + fullScreenVideoAd.getECPMLevel());
                    fullScreenVideoAd.biddingSuccess(fullScreenVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClose(float playScale) {
                // playScale is not passed on; the listener only learns that the ad closed.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String message) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onAdSkip(float playScale) {
                // playScale is dropped here as well; only the skip itself is forwarded.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdLoaded() {
                // Only logs; readiness is signalled from onVideoDownloadSuccess instead.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        }, false);
        // Starts loading only after the field is assigned, so every callback can reach the
        // instance.
        fullScreenVideoAd.load();
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        // The superclass bookkeeping runs first, then the loss reason from getBiddingFailReason is
        // passed to the SDK.
        super.biddingECPMLoss(adLoader);
        if (fullScreenVideoAd != null) {
            String failReason = getBiddingFailReason();
            fullScreenVideoAd.biddingFail(failReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // There is no null check, so loadAfterInit must have assigned fullScreenVideoAd before
        // show is requested.
        fullScreenVideoAd.show();
    }
}
