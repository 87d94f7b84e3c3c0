/*
 * Loads one draw-style video ad through the ad SDK's load manager and later puts its view into the
 * banner container from the worker parameters. loadAfterInit sends the scene built by the parent
 * loader. An error or an empty result goes to loadNext and a failure statistic. A good result
 * keeps the first ad, forwards its clicks and shows to adListener, stores its price and reports
 * onAdLoaded. doShow and getAdvertisersInformation both work on the ad stored by that callback, so
 * they depend on a finished load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsDrawAdSource extends KsRewardLoader {

    /**
     * Set only inside the load callback, so it stays null until an ad arrives.
     */
    private KsDrawAd drawAd;

    public KsDrawAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
               AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        // The result comes back asynchronously to exactly one of the two callbacks below, using
        // the scene prepared by the inherited buildScene.
        KsAdSDK.getLoadManager().loadDrawAd(buildScene().build(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG,StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                // Hands the request on through loadNext first, then records the failure as the
                // code and message joined together.
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                LogUtils.loge(AD_LOG_TAG,StringLookup.lookupText(""));
                // Only the first ad is used; a null list, an empty list or a null first element
                // all take the failure branch below.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    drawAd = list.get(0);

                    drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onVideoPlayStart() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayPause() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayResume() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                        }

                        @Override
                        public void onVideoPlayError() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                        }

                        @Override
                        public void onAdClicked() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText(""));
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }
                    });


                    // The SDK price is divided by 100 before storing, so 1250 becomes 12.5; zero
                    // or a negative value leaves the stored price as it was.
                    if (drawAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(drawAd.getECPM() / 100D);
                    }

                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Needs a loaded ad, an activity and a container, and the parent check skips a view that
        // already sits in a layout, since Android rejects adding a child that has a parent.
        if (null != drawAd && null != activity && drawAd.getDrawView(activity).getParent() == null && null != params && null != params.getBannerContainer()) {

            if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                // Converts the stored price back to SDK units, so 12.5 becomes 1250; the int cast
                // drops any fraction left, so 12.345 gives 1234.
                drawAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }

            params.getBannerContainer().addView(drawAd.getDrawView(activity));
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // the ad template is only reachable through a private field of the SDK object
        Field field = drawAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        // The field is private, so access must be opened before reading it; a missing field throws
        // out of this method.
        field.setAccessible(true);
        AdTemplate adTemplate = (AdTemplate) field.get(drawAd);
        // Gives the first ad info entry, or null when the template is absent or its list is empty.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            return adTemplate.adInfoList.get(0);
        }
        return null;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true, which matches the price this source stores when an ad loads.
        return true;
    }
}
