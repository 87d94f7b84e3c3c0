/*
 * Loads one full-screen video ad through KsAdSDK's load manager and later plays it, turning the
 * SDK's callbacks into calls on the shared IAdListener. loadAfterInit sends the request. On an
 * error or an empty result it passes control to loadNext and records the failure. On success it
 * keeps the first ad in fullScreenVideoAd and records its price. doShow and
 * getAdvertisersInformation both work only on that stored ad, so they have an effect only after a
 * load has succeeded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsFullScreenVideoSource extends KsRewardLoader {

    /**
     * Written only by a successful load, and each later success overwrites it; doShow and
     * getAdvertisersInformation read it.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;



    public KsFullScreenVideoSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, item, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // The result arrives later through the listener below; the request is the scene built by
        // buildScene() in the parent class.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(buildScene().build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // On an error the code and message are logged, the next source is tried through
                // loadNext, and the same code and message, joined by looked-up text, are recorded
                // as the failure.
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));

                // A null list, an empty list and a null first element are all treated like a load
                // error: nothing is stored and onAdLoaded is not called.
                if (list == null || list.size() <= 0 || list.get(0) == null) {//如果广告数量为0
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {

                    fullScreenVideoAd = list.get(0);

                    // The reported value is divided by 100 before it is stored, so 1250 becomes
                    // 12.5. A value of zero or below is not passed on.
                    if (fullScreenVideoAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(fullScreenVideoAd.getECPM() / 100d);
                    }

                    // The listener is told only after the ad and its price are stored, so a show
                    // started from onAdLoaded sees both.
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

            }
        });
    }

    @Override
    protected AdSourceType getAdSourceType(){
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void doShow(Activity activity) {

        // If no ad is stored, the SDK reports the ad as not enabled, or activity is null, nothing
        // is played and no callback fires.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()&&activity!=null) {

            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();

            // This reverses the division made at load, so a stored 12.5 is sent as 1250; the int
            // cast truncates, so 12.349 becomes 1234.
            if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                // 广告竞价，将当前价格乘以100回传给广告
                fullScreenVideoAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }

            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                        // Closing the page reports reward finish and then close, in that order,
                        // whether or not the video reached its end.
                        adListener.onRewardFinish();
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // A playback error is only logged, so the listener receives no event for it.
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + extra);
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        // Playback start, not the call to doShow, is what is reported as the ad
                        // being shown.
                        adListener.onAdShowed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }
            });

            // Playback starts only after the bid price and event mapping are set, so events from
            // this show reach adListener.
            fullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        }

    }


    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // The field is looked up on the ad's runtime class under a name from StringLookup. A
        // missing ad, a missing field or a value that is not an AdInfo makes this throw, and the
        // Throwable goes to the caller.
        Class<? extends KsFullScreenVideoAd> clazz = fullScreenVideoAd.getClass();

        Field field = clazz.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        return (AdInfo) field.get(fullScreenVideoAd);
    }


    @Override
    public boolean isSupportCalculateECPM() {
        // Returns true because a successful load records the price from getECPM.
        return true;
    }
}
