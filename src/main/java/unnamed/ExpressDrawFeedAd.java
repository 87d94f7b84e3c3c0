/*
 * Loads one full-size draw-feed express ad through the TTAdSdk ad manager, sized to the banner
 * container's measured area or else the app screen, and adds the ad's view to that container when
 * shown. In loadAd, the load callback keeps the first ad, lets its video be interrupted, wires
 * click and show listeners to adListener and calls render; only onRenderSuccess reports
 * onAdLoaded. Unlike the banner loader it stores no view or size, so doShow asks the ad for its
 * view. Errors record a stat and move to loadNext, and destroy releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class ExpressDrawFeedAd extends BaseBiddingAdLoader {
    /**
     * Set on load and cleared in destroy; doShow and getExtraJson both read it.
     */
    TTNativeExpressAd expressAd;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getExtraJson();
    }

    public ExpressDrawFeedAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected String getBiddingToken() {
        // The token comes from buildAdSlot, not from the slot sized in loadAd.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 9);
    }

    @Override
    protected void loadAd() {

        // Screen size unless the container has a measured size of its own
        int width = ScreenUtils.getAppScreenWidth();
        int height = ScreenUtils.getAppScreenHeight();
        if (params != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                int containerWidth = bannerContainer.getWidth();
                int containerHeight = bannerContainer.getHeight();
                // Both dimensions must be positive: a container measured as 1080x0 is ignored
                // entirely and the screen size is kept.
                if (containerWidth > 0 && containerHeight > 0) {
                    width = containerWidth;
                    height = containerHeight;
                }
            }
        }
        // The express size is given in dp and the image size in raw pixels; for example 1080x1920
        // px at density 3 becomes 360x640 dp.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(PxUtils.px2dip(width), PxUtils.px2dip(height))
                .setImageAcceptedSize(width, height)
                .setOrientation(1);
        // A null or empty bidAdm loads without bid markup.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadExpressDrawFeedAd(builder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                loadFailStat(code + StringLookup.lookupText("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result skips to the next source without recording a failure stat.
                if (ads == null || ads.size() == 0) {
                    loadNext();
                    return;
                }
                expressAd = ads.get(0);
                setExtraParams(expressAd.getMediaExtraInfo());
                expressAd.setCanInterruptVideoPlay(true);
                expressAd.setDownloadListener(new DownloadListener(ExpressDrawFeedAd.this));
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
                    public void onRenderFail(View view, String message, int code) {
                        LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + message);
                        loadNext();
                        loadFailStat(code + StringLookup.lookupText("") + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float adWidth, float adHeight) {
                        // The rendered size is not kept; doShow adds the view with the container's
                        // default layout params.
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
        // The activity argument is not used here, and nothing happens before an ad has loaded.
        if (expressAd != null) {
            View adView = expressAd.getExpressAdView();
            // Attaching only an unparented view avoids adding it twice on repeated calls; with no
            // params or container nothing is shown.
            if (adView.getParent() == null && params != null) {
                ViewGroup bannerContainer = params.getBannerContainer();
                if (bannerContainer != null) {
                    bannerContainer.addView(adView);
                }
            }
        }
    }

    // Reads the ad's internal data through reflection and returns it as JSON
    protected JSONObject getExtraJson() throws Throwable {
        // The field is looked up on the class two levels above the ad's runtime class; with no
        // loaded ad this throws NullPointerException, which surfaces through
        // getAdvertisersInformation.
        Field field = expressAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object fieldValue = field.get(expressAd);
        Method jsonMethod = fieldValue.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) jsonMethod.invoke(fieldValue);
    }

    @Override
    public void destroy() {
        // Nulling after destroy lets doShow skip attaching a released ad.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
