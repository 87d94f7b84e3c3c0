/*
 * Loads one draw-style feed video ad through the TTAdNative SDK, takes its bid price, wraps it in
 * NativeAdData and tells the listener it loaded. An SDK error or an empty result moves on to the
 * next source through loadNext and records a failure stat. For display the ad is put into a
 * DrawVideoAdStyleView built on the banner container. Advertiser details are read by reflection
 * from a field two superclasses above the ad's class and a no-argument method on that field's
 * value.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.ad.view.style.DrawVideoAdStyleView;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 *  穿山甲自渲染信息流广告
 */
public class DrawFeedAdLoader extends BaseBiddingAdLoader {

    /**
     * Set only after a successful load, so doShow and getExtraInfoJson must run only after
     * onDrawFeedAdLoad has stored an ad.
     */
    private TTDrawFeedAd drawFeedAd;

    public DrawFeedAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getExtraInfoJson();
    }

    @Override
    protected String getBiddingToken() {
        // Asks the SDK for a bidding token for the slot from buildAdSlot, the same call loadAd
        // uses, so the token matches the slot that is loaded.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 9);
    }

    @Override
    protected void loadAd() {
        createAdNative().loadDrawFeedAd(buildAdSlot(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The loader moves on to the next source first, then records the failure as the
                // code and message joined into one string.
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list counts as a failure in the same way as onError, but with a
                // fixed message instead of an SDK code.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                    return;
                }

                // 默认加载一条
                drawFeedAd = list.get(0);

                // 获取广告竞价价格
                DrawFeedAdLoader.this.onBidSuccess(drawFeedAd.getMediaExtraInfo());

                // The view is built only after the bid price is taken, with this loader passed in
                // as the owner of the native data.
                drawFeedAd.setCanInterruptVideoPlay(true);
                nativeAdData = new NativeAdData(drawFeedAd, adListener, DrawFeedAdLoader.this);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected AdStyleView wrapperRender(AdStyleView render) {
        render = super.wrapperRender(render);

        // A render that is already a draw video view is returned as is, so wrapping twice does not
        // nest it.
        if (render instanceof DrawVideoAdStyleView) {
            return render;
        }
        // Without params or a banner container there is nowhere to attach the draw view, so the
        // base render is kept.
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (container == null) {
            return render;
        }

        DrawVideoAdStyleView drawFeedRenderAd = new DrawVideoAdStyleView(application, container);
        if (params.getDrawVideoBtnColors() != null) {
            drawFeedRenderAd.setBtnColors(params.getDrawVideoBtnColors());
        }
        // A text colour of 0 is treated as unset, so the style view keeps its own default in that
        // case.
        if (params.getDrawVideoBtnTextColor() != 0) {
            drawFeedRenderAd.setBtnTextColor(params.getDrawVideoBtnTextColor());
        }
        return drawFeedRenderAd;
    }

    @Override
    protected void doShow(Activity activity) {
        if (activity != null) {
            // The activity is only handed to the ad for download-type ads when one is given; a
            // null activity skips this and still renders.
            drawFeedAd.setActivityForDownloadApp(activity);
        }
        renderNativeView();
    }

    protected JSONObject getExtraInfoJson() throws Throwable {
        Class<?> clazz = drawFeedAd.getClass();
        // Any reflection failure, such as a missing field or method, propagates as a Throwable
        // through getAdvertisersInformation to its caller.
        Field field = clazz.getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object fieldValue = field.get(drawFeedAd);
        Method method = fieldValue.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) method.invoke(fieldValue);
    }

    @Override
    public void destroy() {
        // The SDK ad is released before the base cleanup runs, and this step is skipped when no ad
        // was loaded.
        if (this.drawFeedAd != null) {
            this.drawFeedAd.destroy();
        }

        super.destroy();
    }
}
