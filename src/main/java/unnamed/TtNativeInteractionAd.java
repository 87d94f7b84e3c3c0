/*
 * Loads one TT native ad for a bidding position and exposes it as NativeAdDataImpl for rendering.
 * loadAd requests with its own native slot, stores the first ad returned, passes its media extra
 * info to setExtraParams and notifies adListener. An error or an empty result hands over to the
 * next loader through loadNext and records the failure. The bidding hooks supply a token built
 * from the base loader's slot and, once an ad is loaded, the advertiser JSON read from inside the
 * ad by reflection. destroy releases the ad before the base cleanup runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAdDataImpl;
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
 * 穿山甲的原生广告
 */
public class TtNativeInteractionAd extends BaseBiddingAdLoader {

    private TTNativeAd nativeAd;

    public TtNativeInteractionAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                     IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    // ------------------------------------------------- 竞价参数 -------------------------------------------------

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Depends on nativeAd, so it only yields data after onNativeAdLoad has stored an ad.
        return readAdvertisersJson();
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 5);
    }

    // ------------------------------------------------- 广告流程 -------------------------------------------------

    @Override
    protected void loadAd() {
        createAdNative().loadNativeAd(buildNativeAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // 广告请求失败 -> 通知加载新的广告
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message); // 加载失败数据打点
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null list and an empty list both count as no fill and are handled like an
                // error.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText("")); // 加载失败数据打点
                    return;
                }

                // Only one ad is requested, so only the first entry is used.
                nativeAd = list.get(0);

                setExtraParams(nativeAd.getMediaExtraInfo());

                nativeAdData = new NativeAdDataImpl(nativeAd, adListener, TtNativeInteractionAd.this); // 构造广告数据
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // 广告加载成功 -> 通知已加载
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeInteraction(activity);
    }

    /**
     * 构造 广告加载的参数
     */
    private AdSlot buildNativeAdSlot() {
        // Requests one ad, allows deep links and sets an accepted image size of 600 by 257; the
        // native ad type value is passed to the SDK as given.
        return new AdSlot.Builder().setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(2)
                .setAdCount(1)
                .build();
    }

    /**
     * 获取广告主信息
     */
    protected JSONObject readAdvertisersJson() throws Throwable {
        // Reads a private field that the ad's superclass declares, then calls a no-argument method
        // on the object found there and casts the result to JSONObject. Before an ad is loaded
        // nativeAd is null and this throws; a missing field or method also throws, and the
        // Throwable clause passes that to the caller.
        Field field = nativeAd.getClass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(nativeAd);
        Method method = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) method.invoke(adImpl);
    }

    @Override
    public void destroy() {
        // nativeAd is null when no ad has loaded, so destroy can run at any point.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();

    }
}
