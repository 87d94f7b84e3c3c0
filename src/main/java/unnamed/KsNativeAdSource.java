/*
 * Loads one native ad through KsAdSDK and wraps it, together with adListener, in a KsNativeAdData
 * that the parent class renders. loadAfterInit stores the first ad and its price, or on failure
 * moves on through loadNext and records why. doShow sends the price back as a bid and then calls
 * renderNativeView, so it relies on the nativeAdData set by an earlier load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.KsNativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.util.List;

public class KsNativeAdSource extends KsRewardLoader {

    private KsNativeAd nativeAd;

    public KsNativeAdSource(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, item, adListener, adWorkerParams, sceneAdId);
    }


    @Override
    protected void loadAfterInit() {
        KsAdSDK.getLoadManager().loadNativeAd(buildScene().build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Only a looked-up message is logged here; the code and message go only into the
                // failure statistic.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // As with the video sources, a null, empty or null-first list is treated as a
                // failed load.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {
                    nativeAd = list.get(0);
                    // nativeAdData is a parent-class field, and it is what doShow and
                    // renderNativeView use afterwards.
                    nativeAdData = new KsNativeAdData(nativeAd, adListener);

                    // A reported 1250 is stored as 12.5; zero or below sets no price.
                    if (nativeAd.getECPM() > 0) {
                        setCurADSourceEcpmPrice(nativeAd.getECPM() / 100d);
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
        // The bid goes to the ad wrapped in nativeAdData, not to the nativeAd field, and is sent
        // only when a positive price exists and the data is a KsNativeAdData.
        if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0 && nativeAdData instanceof KsNativeAdData) {
            KsNativeAd ksNativeAd = ((KsNativeAdData) nativeAdData).getNativeAd();
            if (ksNativeAd != null) {
                ksNativeAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
            }
        }

        // Rendering happens even when no bid was sent.
        renderNativeView();
    }


    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Reflectively reads a private field of the stored ad, named by StringLookup; a missing ad
        // or field makes this throw.
        Class<? extends KsNativeAd> cls = nativeAd.getClass();
        Field field = cls.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        return (AdInfo) field.get(nativeAd);

    }


    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
