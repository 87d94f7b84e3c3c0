/*
 * Loads one rewarded video ad through KsAdSDK, plays it in portrait on request, and forwards
 * playback and reward events to IAdListener. A failed or empty load moves on through loadNext and
 * records the failure. A successful load stores the first ad and its price, which doShow later
 * sends back as a bid. Unlike the full-screen sources, a playback error here is reported as a show
 * failure, and reward verification is reported as a success.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsRewardVideoSource extends KsRewardLoader {

    /**
     * Holds the first ad from the latest successful load; doShow and getAdvertisersInformation
     * both depend on it being set.
     */
    private KsRewardVideoAd rewardVideoAd;

    public KsRewardVideoSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, item, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        KsAdSDK.getLoadManager().loadRewardVideoAd(buildScene().build(), new KsLoadManager.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // The code and message are logged, loadNext tries the next source, and the same
                // pair is recorded as the load failure.
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));

                // No usable ad, whether the list is null, empty or starts with null, means the
                // chain moves on without calling onAdLoaded.
                if (list == null || list.size() <= 0 || list.get(0) == null) {//如果广告数量为0
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {
                    rewardVideoAd = list.get(0);

                    // Divided by 100 before storing, so a reported 3000 becomes 30.0; a value of
                    // zero or below is not recorded.
                    if (rewardVideoAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(rewardVideoAd.getECPM() / 100d);
                    }

                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }

                }

            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a stored ad that the SDK reports as enabled and a non-null activity, nothing is
        // shown and no callback fires.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable() && activity != null) {

            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();


            // Each SDK event is mapped to one listener call, and every mapped call first checks
            // adListener for null.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }

                }

                @Override
                public void onPageDismiss() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        // On close, reward finish is reported before the close itself.
                        adListener.onRewardFinish();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + extra);
                    // A playback error is both recorded as a show failure and reported to the
                    // listener through onAdShowFailed.
                    showFailStat(code + StringLookup.lookupText("") + extra);
                    if (adListener != null) {
                        adListener.onAdShowFailed();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    // The SDK's skip-to-end event is reported as a skip; the play duration it
                    // passes is not used.
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }

                }

                @Override
                public void onVideoPlayStart() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        // Playback start is what counts as the ad being shown.
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onRewardVerify() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        // Reward verification from the SDK is what triggers onStimulateSuccess; no
                        // other event here does.
                        adListener.onStimulateSuccess();
                    }
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }
            });

            // Here the bid is set after the listener but still before playback starts; 30.0 is
            // sent as 3000, and the int cast drops any fraction left after multiplying by 100.
            if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                // 广告竞价，将当前价格乘以100回传给广告
                rewardVideoAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }

            rewardVideoAd.showRewardVideoAd(activity, videoPlayConfig);
        }
    }


    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // The field named by StringLookup is read from the ad's runtime class; without a loaded ad
        // or that field this throws to the caller.
        Class<? extends KsRewardVideoAd> clazz = rewardVideoAd.getClass();

        Field field = clazz.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        return (AdInfo) field.get(rewardVideoAd);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // True because the load path records the price from getECPM.
        return true;
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
