/*
 * Loads one splash screen ad and, on show, builds its view and adds it to the banner container.
 * Unlike the other sources, the interaction listener is attached at show time through getView.
 * Clicks, show start, show end, skips and show errors therefore reach adListener only after doShow
 * has run. Both the natural end and a skip are reported as a close. A show error is recorded with
 * showFailStat and reported as onAdShowFailed. Loading stores the SDK price divided by 100. No bid
 * is set before showing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;

public class KsSplashAdSource extends KsRewardLoader {

    /**
     * Holds the loaded ad between the load callback and doShow; null until then.
     */
    private KsSplashScreenAd splashAd;

    public KsSplashAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                            AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        KsAdSDK.getLoadManager().loadSplashScreenAd(buildScene().build(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + ksSplashScreenAd);

                // A null ad is the only load result treated as failure apart from onError.
                if (null == ksSplashScreenAd) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {
                    splashAd = ksSplashScreenAd;

                    // Stored price is the SDK value over 100, so 450 becomes 4.5; zero or below
                    // leaves it unchanged.
                    if (splashAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(splashAd.getECPM() / 100D);
                    }

                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    @Override
    protected void doShow(final Activity activity) {
        // Only the ad, params and container are checked here; the activity goes to getView as it
        // is.
        if (null != splashAd && null != params && null != params.getBannerContainer()) {
            showSplash(activity, params.getBannerContainer());
        }
    }

    private void showSplash(final Activity activity, ViewGroup viewGroup) {
        // getView both creates the splash view and registers the listener, so each doShow
        // registers a new listener.
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (null != adListener) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                // A show error is recorded with its code and message before adListener hears of
                // it.
                showFailStat(code + StringLookup.lookupText("") + msg);
                if (null != adListener) {
                    adListener.onAdShowFailed();
                }
            }

            @Override
            public void onAdShowEnd() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (null != adListener) {
                    // A finished splash is reported as closed, the same signal a skip sends below.
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdShowStart() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (null != adListener) {
                    adListener.onAdShowed();
                }
            }

            // The three download tips dialog events are received but not acted on.
            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onSkippedAd() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (null != adListener) {
                    adListener.onAdClosed();
                }
            }
        });

        // When the SDK returns no view nothing is added, and no failure is reported for that case.
        if (null != view) {
            viewGroup.addView(view);
        }

    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // the ad template is only reachable through a private field of the SDK object
        Field field = splashAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        // The field is private, so access must be opened; a missing field throws out of this
        // method.
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(splashAd);
        // First ad info entry, or null when the template is absent or empty.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true, matching the price this source stores when an ad loads.
        return true;
    }
}
