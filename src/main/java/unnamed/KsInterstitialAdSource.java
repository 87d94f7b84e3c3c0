/*
 * Loads one interstitial ad and, on show, hands it an activity and a fresh video play config
 * instead of a container. The load callback takes the first ad from a non-empty list and forwards
 * clicks, shows, closes and skips to adListener. Other video events are only logged. The callback
 * also stores the SDK price divided by 100 and reports onAdLoaded. A null or empty list and errors
 * go to loadNext and a failure statistic. The source reports itself as an interaction type. doShow
 * sets the bid, applies the mute setting and asks the SDK to display the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsInterstitialAdSource extends KsRewardLoader {

    /**
     * Null until the load callback stores the first ad; doShow skips showing while it is null.
     */
    private KsInterstitialAd interstitialAd;

    public KsInterstitialAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                                  AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        KsAdSDK.getLoadManager().loadInterstitialAd(buildScene().build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                // The requested count is only logged and does not affect the flow.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + list);

                // Only a null or empty list is treated as failure; otherwise the first element is
                // taken as it is.
                if (null == list || list.size() == 0) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {
                    interstitialAd = list.get(0);

                    interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (null != adListener) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (null != adListener) {
                                adListener.onAdShowed();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (null != adListener) {
                                // A closed interstitial is passed on to adListener as onAdClosed.
                                adListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onPageDismiss() {
                            // Page dismissal, video errors, video end and video start are only
                            // logged.
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + extra);
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayStart() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        }

                        @Override
                        public void onSkippedAd() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (null != adListener) {
                                // A skip is reported as onSkippedVideo, the only skip signal these
                                // sources send to adListener.
                                adListener.onSkippedVideo();
                            }
                        }
                    });

                    // Stored price is the SDK value over 100, so 300 becomes 3.0; zero or below
                    // leaves it unchanged.
                    if (interstitialAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(interstitialAd.getECPM() / 100D);
                    }

                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Makes the rest of the ad core treat this source as an interaction ad and not as the type
        // the parent would give.
        return AdSourceType.INTERACTION;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // the ad template is only reachable through a private field of the SDK object
        Field field = interstitialAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        // The field is private, so access must be opened; a missing field throws out of this
        // method.
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(interstitialAd);
        // First ad info entry, or null when the template is absent or has no entries.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    protected void doShow(final Activity activity) {
        // Unlike the draw and feed sources, no banner container is used; the SDK shows the ad
        // through the activity itself.
        if (null != interstitialAd && null != activity) {
            if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                // Turns the stored price back into SDK units, truncating: 3.0 gives 300.
                interstitialAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }

            // A new config is built on each show, so the mute choice comes only from mutedConfig
            // at that moment.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();

            // 0 keeps the SDK's sound setting, 1 mutes, anything else enables sound
            if (mutedConfig != 0) {
                videoPlayConfig.setVideoSoundEnable(!(mutedConfig == 1));
            }

            interstitialAd.showInterstitialAd(activity, videoPlayConfig);
        }

    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true, matching the price this source stores when an ad loads.
        return true;
    }
}
