/*
 * Loads one self-rendered native ad from the bytedance open ad SDK and exposes it as NativeAdData
 * for the caller to lay out. After a non-empty load it stores the first ad, wraps it with the
 * listener and this loader, and reports loaded. An error or an empty list falls through to
 * loadNext. Showing is delegated to the base renderNativeView, and destroy frees the SDK ad before
 * the base teardown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲自渲染信息流广告
 */
public class TtNativeAd extends BaseBiddingAdLoader {
    /**
     * The first ad from the load result; it is null until onNativeAdLoad succeeds.
     */
    private TTNativeAd nativeAd;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getAdInfoJson();
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 1);
    }

    public TtNativeAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                      IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // Only one ad is requested, which matches the single list.get(0) taken below.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1);
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadNativeAd(builder.build(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list is handled like an error: the next source is tried first,
                // then the failure stat is recorded.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                } else {
                    nativeAd = list.get(0);
                    setExtraParams(nativeAd.getMediaExtraInfo());
                    // Fills the base class's nativeAdData, which holds the wrapped ad, before
                    // loaded is reported, so it is ready when listeners react.
                    nativeAdData = new NativeAdData(nativeAd, adListener, TtNativeAd.this);
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // No view is built here; rendering is left to the base class.
        renderNativeView();
    }

    /**
     * 通过反射读取广告内部的信息 JSON
     */
    protected JSONObject getAdInfoJson() throws Throwable {
        // The field is looked up on the ad's superclass, unlike the other loaders, because
        // getDeclaredField sees only fields declared on that exact class.
        Field field = nativeAd.getClass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(nativeAd);
        Method getter = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) getter.invoke(adImpl);
    }

    @Override
    public void destroy() {
        // The SDK ad is released before the base class's own teardown.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }
}
