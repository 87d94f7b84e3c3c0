/*
 * Loads and shows one template banner from the bytedance open ad SDK through BaseBiddingAdLoader.
 * loadAd sizes the request from the banner container's inner width, attaches any bid payload and,
 * when an ad is returned, stores the first one and renders it. Only a successful render reports
 * the ad as loaded, while an empty result, a load error or a render failure hands over to
 * loadNext. doShow later adds the rendered view to the same container and removes it when the user
 * picks a dislike reason. The stored ad is also read through reflection for advertiser information
 * and freed in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲模板banner广告
 */
public class TtExpressBannerAd extends BaseBiddingAdLoader {

    /**
     * Set only after a non-empty load result, read by doShow, onDestroy and getAdInfoJson, and
     * nulled on destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * 广告高度，默认 0
     */
    protected int expressHeight = 0;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getAdInfoJson();
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 1);
    }

    public TtExpressBannerAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                             IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAd() {
        int widthDp;
        // Width falls back to 320 dp when there is no container or it has not been laid out yet,
        // because getWidth returns 0 before layout.
        if (params == null || params.getBannerContainer() == null) {
            widthDp = 320;
        } else {
            ViewGroup container = params.getBannerContainer();
            // Padding is subtracted so the requested width matches the space children can use. For
            // example, a 1080 px container with 24 px padding on each side gives 1032 px, which
            // px2dip then converts to dp.
            int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (width <= 0) {
                widthDp = 320;
            } else {
                //穿山甲width是dp
                widthDp = PxUtils.px2dip(width);
            }
        }
        // expressHeight stays 0 unless a subclass sets it. Only one ad is requested, so only
        // ads.get(0) is used below.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, expressHeight)
                .setImageAcceptedSize(640, 320);
        // A non-empty bidAdm attaches the bid payload to the request; without it the slot is a
        // plain request by code id.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadBannerExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() != 0) {
                    expressAd = ads.get(0);
                    // Media extras are passed to the base loader as soon as the ad arrives, before
                    // rendering.
                    setExtraParams(expressAd.getMediaExtraInfo());
                    expressAd.setDownloadListener(new DownloadListener(TtExpressBannerAd.this));
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (adListener != null) {
                                adListener.onAdLoaded();
                            }
                            LogUtils.logi(
                                    AD_LOG_TAG,
                                    StringLookup.lookupText(""));
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A failed render moves on through loadNext without calling
                            // loadFailStat, unlike the load failure paths below.
                            loadNext();
                            LogUtils.loge(
                                    AD_LOG_TAG,
                                    StringLookup.lookupText(""));
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                            LogUtils.logi(
                                    AD_LOG_TAG,
                                    StringLookup.lookupText(""));

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // Resets the base loader's click and show-event flags for each new
                            // show.
                            mIsClick = false;
                            mIsNotifyShowEvent = false;
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                            LogUtils.logi(
                                    AD_LOG_TAG,
                                    StringLookup.lookupText(""));
                        }
                    });
                    // Rendering starts only after the download and interaction listeners are
                    // attached, so its callbacks reach them.
                    expressAd.render();
                } else {
                    // An empty or null list counts as a failed load: the failure stat is recorded
                    // first, then the next source is tried.
                    loadFailStat(StringLookup.lookupText(""));
                    loadNext();
                }
            }

            @Override
            public void onError(int code, String message) {
                loadFailStat(code + StringLookup.lookupText("") + message);
                loadNext();
            }
        });
    }

    @Override
    protected void doShow(final Activity activity) {
        // The view is added only once: a view that already has a parent is not added again, and
        // nothing happens without a loaded ad or a container.
        if (expressAd != null
                && expressAd.getExpressAdView().getParent() == null
                && params != null
                && params.getBannerContainer() != null) {
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (expressAd != null) {
                        // A dislike removes the view from its container and reports close, but
                        // keeps expressAd for onDestroy to free.
                        ViewUtils.removeParent(expressAd.getExpressAdView());
                    }
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            params.getBannerContainer().addView(expressAd.getExpressAdView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expressAd != null) {
            // Frees the SDK ad and clears the field, so a later doShow or destroy skips it.
            expressAd.destroy();
            expressAd = null;
        }
    }

    /**
     * 通过反射读取广告内部的信息 JSON
     */
    protected JSONObject getAdInfoJson() throws Throwable {
        // Reads a named private field of the ad object, then calls a no-argument getter on that
        // value to get the info JSON. expressAd must already be loaded, and a missing field or
        // method throws to the caller.
        Field field = expressAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(expressAd);
        Method getter = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) getter.invoke(adImpl);
    }
}
