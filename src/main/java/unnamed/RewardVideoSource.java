/*
 * Loads and shows a Baidu reward video ad and takes part in ECPM bidding. loadAfterInit creates a
 * RewardVideoAd whose listener maps SDK events onto adListener, sets its download-confirm policy
 * and calls load. The ad counts as ready on onVideoDownloadSuccess, while the SDK's onAdLoaded
 * only logs. A download failure and onAdFailed both record a reason with loadFailStat and call
 * loadNext. doShow and biddingECPMLoss act on the same instance, so loadAfterInit must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class RewardVideoSource extends EcpmAdLoader {

    /**
     * Assigned in loadAfterInit before load() is called, and used afterwards by doShow, onAdShow
     * and biddingECPMLoss.
     */
    private RewardVideoAd rewardVideoAd;

    public RewardVideoSource(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Callbacks read this field, which is assigned before load() is called below.
        rewardVideoAd = new RewardVideoAd(context, positionId, new RewardVideoAd.RewardVideoAdListener() {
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
                // ECPM is read only once the video has downloaded, and is stored before onAdLoaded
                // is sent.
                if (isBidding()) {
                    double ecpmPrice = parseEcpmPrice(rewardVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                // A failed video download ends this load attempt the same way onAdFailed does.
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
                loadFailStat(StringLookup.lookupText(""));
                loadNext();
            }

            @Override
            public void onAdShow() {
                // Forwards the show event, then reports the win with the ad's own ECPM level
                // whenever the instance exists, whether or not isBidding is true.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (rewardVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + rewardVideoAd.getECPMLevel());
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }
            }

            @Override
            public void onAdClose(float playScale) {
                // playScale is not forwarded; the listener only learns that the ad closed.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String message) {
                // The SDK's message is used directly as the failure reason.
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onAdSkip(float playScale) {
                // Only the skip event is forwarded; playScale is dropped.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onAdLoaded() {
                // Only logs; the listener is told of the load from onVideoDownloadSuccess.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onRewardVerify(boolean rewarded) {

            }
        }, false);
        // The policy is set on the instance before load() is called.
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.load();
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        // The superclass bookkeeping runs first, then the reason from getBiddingFailReason goes to
        // the SDK.
        super.biddingECPMLoss(adLoader);
        if (rewardVideoAd != null) {
            rewardVideoAd.biddingFail(getBiddingFailReason());
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void doShow(Activity activity) {
        // There is no null check, so loadAfterInit must already have created rewardVideoAd.
        rewardVideoAd.show();
    }
}
