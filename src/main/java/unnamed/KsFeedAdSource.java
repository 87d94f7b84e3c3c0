/*
 * Loads a single feed ad, sized to the banner container when that container already has a width,
 * and adds the ad's view to the container on show. The load callback keeps the first ad, mutes its
 * video and forwards clicks, shows and dislikes to adListener. It stores the SDK price divided by
 * 100 and then reports onAdLoaded. Errors and empty results go to loadNext and a failure
 * statistic. doShow turns the stored price back into a bid before it adds the view.
 * getAdvertisersInformation reads the ad's info by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsFeedAdSource extends KsRewardLoader {

    /**
     * Filled only by a successful load; doShow and getAdvertisersInformation read it afterwards.
     */
    private KsFeedAd feedAd;

    public KsFeedAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                          AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {

        KsScene.Builder builder = buildScene();
        // Only one ad is requested because only the first element of the result is ever used.
        builder.adNum(1);

        // match the ad width to the container when it is already laid out
        if (null != params && null != params.getBannerContainer()) {
            int width = params.getBannerContainer().getWidth();
            // A width of 0, as for a container not yet laid out, leaves the scene without a width.
            if (width != 0) {
                builder.width(width);
            }
        }

        KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
                // A null list, an empty list or a null first element all count as failure.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    feedAd = list.get(0);

                    // Sound is turned off for every loaded feed ad before it is shown.
                    feedAd.setVideoSoundEnable(false);

                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                            if (adListener != null) {
                                // The user dismissing the ad through the dislike control is
                                // reported as a close.
                                adListener.onAdClosed();
                            }
                        }

                        // Download tips dialog events are received but not acted on.
                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

                    // Stored price is the SDK value over 100, so 800 becomes 8.0; zero or below
                    // leaves it unchanged.
                    if (feedAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(feedAd.getECPM() / 100D);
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
        // Adds nothing when the view already has a parent or when the activity, ad, params or
        // container is missing.
        if (null != feedAd && null != activity && feedAd.getFeedView(activity).getParent() == null && null != params && null != params.getBannerContainer()){

            if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                // Multiplies back by 100 and truncates, so 8.0 gives 800.
                feedAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }

            params.getBannerContainer().addView(feedAd.getFeedView(activity));
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // the ad info is only reachable through a private field of the SDK object
        Field field = feedAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        // Returns the field value directly, so a field holding null yields null; a missing field
        // throws out of this method.
        return (AdInfo) field.get(feedAd);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
