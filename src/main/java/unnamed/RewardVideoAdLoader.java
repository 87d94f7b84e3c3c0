/*
 * Loads a reward video through the SDK's RewardVideoAd and forwards its events to adListener. The
 * ad counts as loaded when its video download succeeds, not when the SDK's onAdLoaded fires. When
 * bidding, the price is parsed at download time; a loss sends biddingFail with a reason, and each
 * onAdShow sends biddingSuccess. The rewardVideoAd field is assigned in loadAfterInit and read by
 * the callbacks, by biddingECPMLoss and by doShow, so show must come after load.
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
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

/**
 * 激励视频广告加载者
 *
 */
public class RewardVideoAdLoader extends EcpmAdLoader {

    private RewardVideoAd rewardVideoAd;

    public RewardVideoAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // The listener is built before the ad object, but its callbacks read the field, which is
        // assigned before load() is called.
        RewardVideoAd.RewardVideoAdListener listener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }


                // Reports a win at the ad's own eCPM level whenever the ad object exists, without
                // checking isBidding.
                if (rewardVideoAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + rewardVideoAd.getECPMLevel());
                    rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
                }

            }

            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText("") );
                if (adListener != null) {
                    adListener.onAdClicked();
                }

            }

            @Override
            public void onAdClose(float playScale) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") );
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String message) {

                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("" ) + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (isBidding()) {
                    double price = parseEcpmPrice(rewardVideoAd.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG,StringLookup.lookupText("") );
                loadFailStat(StringLookup.lookupText(""));
                loadNext();
            }

            @Override
            public void playCompletion() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("" ) );
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }

            @Override
            public void onRewardVerify(boolean rewarded) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("" ) + rewarded);
                if (adListener != null) {
                    adListener.onRewardFinish();
                    if (rewarded) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("" ) );
                        adListener.onStimulateSuccess();
                    }
                }

            }

        };

        // A new ad object replaces any earlier one on each load, and the bidding hooks then act on
        // the new one.
        rewardVideoAd = new RewardVideoAd(context, positionId, listener, false);
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.load();
    }

    /**
     * Runs super first, then sends the SDK the reason chosen from the price state saved by
     * parseEcpmPrice. This is skipped when no ad object exists.
     */
    @Override
    protected void biddingECPMLoss(AdLoader winAdLoader) {
        super.biddingECPMLoss(winAdLoader);
        if (rewardVideoAd != null) {
            String biddingFailReason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + biddingFailReason);
            rewardVideoAd.biddingFail(biddingFailReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Dereferences the field directly, so it requires loadAfterInit to have run first.
        rewardVideoAd.show();
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
