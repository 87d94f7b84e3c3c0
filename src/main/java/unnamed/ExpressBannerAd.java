/*
 * Loads one native express banner ad through the TTAdSdk ad manager, sized to the width of the
 * banner container, renders it, and places the rendered view in that container when shown. In
 * loadAd, the load callback keeps the first ad, wires click and show listeners to adListener and
 * calls render. Only onRenderSuccess stores the view and its pixel size and reports onAdLoaded, so
 * doShow depends on that callback having run. Load and render errors record a failure stat and
 * hand over to loadNext; destroy releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class ExpressBannerAd extends BaseBiddingAdLoader {

    /**
     * Set in onNativeExpressAdLoad and cleared in destroy; read by the dislike callback in doShow
     * and by getExtraJson.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Set only on render success, so while it is null doShow attaches nothing.
     */
    private View adView;
    /**
     * adWidth and adHeight are pixels converted from the dp size given to onRenderSuccess; they
     * stay zero until then, and zero makes doShow fall back to the view's own layout.
     */
    private int adWidth;
    private int adHeight;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getExtraJson();
    }

    public ExpressBannerAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected String getBiddingToken() {
        // The token is built from the base class's buildAdSlot, not from the slot built in loadAd,
        // so the container-width logic below does not affect it.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 5);
    }

    @Override
    protected void loadAd() {
        // Width in dp; falls back to 320 when the container has no usable width
        int bannerWidth = 320;
        if (params != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                // Example: a 1080px container with 24px padding on each side gives 1032px, which
                // px2dip turns into dp; an unmeasured container (width 0 before layout) gives a
                // non-positive value and keeps 320.
                int contentWidth = bannerContainer.getWidth() - bannerContainer.getPaddingLeft() - bannerContainer.getPaddingRight();
                if (contentWidth > 0) {
                    bannerWidth = PxUtils.px2dip(contentWidth);
                }
            }
        }
        // Height is passed as 0 here; the real rendered height only arrives in onRenderSuccess.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, 0)
                .setImageAcceptedSize(640, 320);
        // When the bidding round produced markup, the slot is tied to that bid; a null or empty
        // bidAdm loads without it.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The failure is recorded before loadNext so the stat belongs to this source
                // before the next one is tried.
                loadFailStat(code + StringLookup.lookupText("") + message);
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is treated as a failure, but unlike onError it records no
                // loadFailStat.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // Only the first ad is used, matching setAdCount(1).
                expressAd = list.get(0);
                setExtraParams(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new DownloadListener(ExpressBannerAd.this));
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + msg);
                        loadFailStat(code + StringLookup.lookupText("") + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Loaded is reported only after rendering, so a show request always has a
                        // view to attach.
                        adView = view;
                        // Example: a 320x50 dp render on a density-3 screen becomes 960x150 px for
                        // the layout params in doShow.
                        adWidth = PxUtils.dip2px(width);
                        adHeight = PxUtils.dip2px(height);
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
                expressAd.render();
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // The activity is required for the dislike callback, so without one nothing is shown.
        if (activity == null) {
            LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
            return;
        }
        if (expressAd != null) {
            // Choosing a dislike reason detaches the ad's express view and reports onAdClosed;
            // onShow and onCancel do nothing.
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (expressAd != null) {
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
        }
        if (adView != null) {
            // Attaching only an unparented view keeps repeated doShow calls from adding it twice;
            // with no params or container nothing is shown.
            if (adView.getParent() == null && params != null) {
                ViewGroup bannerContainer = params.getBannerContainer();
                if (bannerContainer != null) {
                    // The wrapper frame spans the container's width with wrapped height; the ad is
                    // centred inside it at its rendered pixel size, so a narrower ad sits in the
                    // middle.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    FrameLayout frame = new FrameLayout(activity);
                    lp.gravity = Gravity.CENTER;
                    bannerContainer.addView(frame, lp);
                    if (adWidth > 0 && adHeight > 0) {
                        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(adWidth, adHeight);
                        adLp.gravity = Gravity.CENTER;
                        frame.addView(adView, adLp);
                    } else {
                        frame.addView(adView);
                    }
                }
            }
        }
    }

    // Reads the ad's internal data through reflection and returns it as JSON
    protected JSONObject getExtraJson() throws Throwable {
        // Returns null before any ad has loaded or after destroy.
        if (expressAd == null) {
            return null;
        }
        // Reflection failures propagate as Throwable out of getAdvertisersInformation.
        Field field = expressAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object fieldValue = field.get(expressAd);
        Method jsonMethod = fieldValue.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) jsonMethod.invoke(fieldValue);
    }

    @Override
    public void destroy() {
        // Nulling the ad after destroying it makes later getExtraJson calls return null and stops
        // doShow from installing a dislike callback on a released ad.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
