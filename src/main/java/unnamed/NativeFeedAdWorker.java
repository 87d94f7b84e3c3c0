/*
 * Loads one native feed ad through the MBridge SDK and wraps the first returned campaign as
 * MobvistaNativeAdData. loadAd builds the request properties, which include a width taken from the
 * container or the screen, then creates either a plain or a bid handler. Both handlers share one
 * listener that maps the SDK's load, error, click and impression callbacks to IAdListener and
 * base-class calls. doShow renders only after nativeAdData has been set by a successful load, and
 * destroy releases whichever handler was created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.MobvistaNativeAdData;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class NativeFeedAdWorker extends MobvistaBaseAdLoader {

    /**
     * Used for plain loads when bidToken is empty. Only one of the two handlers is created per
     * load.
     */
    private MBNativeHandler nativeHandler;
    // 竞价（bid token）加载时使用
    private MBBidNativeHandler bidNativeHandler;

    public NativeFeedAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // The property map is seeded from the two placement ids and then extended with the entries
        // below.
        Map<String,Object> properties=MBNativeHandler.getNativeProperties(portionId, portionId2);
        properties.put(StringLookup.lookupText(""),1);
        // 优先使用容器宽度，取不到时使用屏幕宽度
        int width = 0;
        if (params != null && params.getBannerContainer() != null) {
            // Container width is in px and is 0 before layout.
            width = params.getBannerContainer().getWidth();
        }
        // Falls back to the screen width. For example, an unlaid-out container reports 0, so a
        // screen 1080 px wide gives 1080.
        if (width == 0) {
            width = ScreenUtils.getScreenWidth();
        }
        properties.put(StringLookup.lookupText(""),width);
        properties.put(StringLookup.lookupText(""),true);
        // One listener object is given to whichever handler is created below.
        NativeListener.NativeAdListener adListener = new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int template) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // A null or empty campaign list counts as a load failure: the stat is recorded and
                // the next source is tried.
                if (list == null || list.size() <= 0) {
                    loadFailStat(StringLookup.lookupText(""));
                    loadNext();
                    return;
                }
                String requestId = null;
                // requestId is read only from the plain handler, so on the bid path it stays null.
                if (nativeHandler != null) {
                    requestId = nativeHandler.getRequestId();
                }
                applyPlacementInfo(new PlacementInfo(requestId));
                // Only the first campaign is used; any others in the list are ignored.
                Campaign campaign = list.get(0);
                // The ad data is bound to whichever handler performed the load.
                if (nativeHandler != null) {
                    nativeAdData = new MobvistaNativeAdData(params.getBannerContainer(), campaign, nativeHandler, NativeFeedAdWorker.this.adListener);
                } else {
                    nativeAdData = new MobvistaNativeAdData(params.getBannerContainer(), campaign, bidNativeHandler, NativeFeedAdWorker.this.adListener);
                }
                if (NativeFeedAdWorker.this.adListener != null) {
                    NativeFeedAdWorker.this.adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(String errorMsg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                // Unlike the banner worker, there is no guard flag here, so each error callback
                // records a stat and calls loadNext.
                loadFailStat(errorMsg);
                loadNext();
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (NativeFeedAdWorker.this.adListener != null) {
                    NativeFeedAdWorker.this.adListener.onAdClicked();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onLoggingImpression(int adSourceType) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (NativeFeedAdWorker.this.adListener != null) {
                    NativeFeedAdWorker.this.adListener.onAdShowed();
                }
                // The impression goes to the listener first, then to the base class through
                // onAdShown.
                onAdShown();
            }
        };

        // A null or empty bidToken selects the plain handler; otherwise the bid handler loads with
        // the token.
        if (TextUtils.isEmpty(bidToken)) {
            // 创建一个NativeHandler
            nativeHandler = new MBNativeHandler(properties, context);
            nativeHandler.setAdListener(adListener);
            nativeHandler.load();
        } else {
            // 创建一个竞价NativeHandler
            bidNativeHandler = new MBBidNativeHandler(properties, context);
            bidNativeHandler.setAdListener(adListener);
            bidNativeHandler.bidLoad(bidToken);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    protected void doShow(Activity activity) {
        // Nothing is shown until onAdLoaded has created nativeAdData.
        if (nativeAdData != null) {
            // The SDK gets the activity through a WeakReference, and the ad data is attached to
            // the same activity before rendering.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
            ((MobvistaNativeAdData) nativeAdData).attachActivity(activity);
            renderNativeView();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each handler is released through its own method, and only if it was created.
        if (nativeHandler != null) {
            nativeHandler.release();
        }
        if (bidNativeHandler != null) {
            bidNativeHandler.bidRelease();
        }
    }

}
