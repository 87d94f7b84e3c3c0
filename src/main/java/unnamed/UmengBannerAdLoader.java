/*
 * Loads an Umeng native banner ad and shows it through the base rendering loader. A loaded ad is
 * wrapped in UmengNativeAdWrapper and stored as nativeAdData before adListener hears onAdLoaded. A
 * null ad or a failure moves on to the next loader and records the reason. doShow only renders, so
 * it relies on that earlier load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.umeng.message.api.UPushAdApi;
import com.umeng.union.UMNativeAD;
import com.umeng.union.UMUnionSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class UmengBannerAdLoader extends RenderingAdLoader {
    public UmengBannerAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, item, adListener, params, sceneAdId);
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeView();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Reported to the ad core as a banner source.
        return AdSourceType.BANNER;
    }

    @Override
    protected void loadAfterInit() {
        UMUnionSdk.loadNativeBannerAd(new UPushAdApi.AdLoadListener() {

            public void onAdLoaded(UPushAdApi.AdType adType, UMNativeAD umNativeAD) {
                // A null ad counts as no fill and is handled the same way as onFailure.
                if (umNativeAD == null) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                    return;
                }
                nativeAdData = new UmengNativeAdWrapper(UmengBannerAdLoader.this, umNativeAD, adListener);
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailure(UPushAdApi.AdType adType, String message) {
                loadNext();
                loadFailStat(message);
            }

            @Override
            public void onSuccess(UPushAdApi.AdType adType, UPushAdApi.AdDisplay adDisplay) {
                // Both success callbacks end in onAdLoaded, so the null check and the wrapping
                // happen in one place; the display is cast to UMNativeAD first.
                onAdLoaded(adType, (UMNativeAD) adDisplay);
            }
        });
    }
}
