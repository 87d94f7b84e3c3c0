/*
 * Loads one Baidu feed ad for the configured position and fits it into the EcpmAdLoader flow.
 * loadAfterInit sends the request, and its callback takes one of two paths: it keeps the first
 * NativeResponse, wraps it as nativeAdData and notifies adListener, or it records the failure and
 * calls loadNext. When bidding, the response's ECPM level becomes this source's comparison price,
 * a later loss is reported through biddingFail, and a show is reported through biddingSuccess from
 * a proxy listener set in doShow. Both reports need the response stored by a successful load, so
 * they are skipped while it is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerProxy;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.List;

/**
 * 百度信息流
 */
public class BaiduFeedAdLoader extends EcpmAdLoader {

    private final BaiduNativeManager nativeManager;
    /**
     * Set only by a successful load and kept for the bidding reports; it is null until then.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
        nativeManager = new BaiduNativeManager(context, this.positionId);
    }

    @Override
    protected void loadAfterInit() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // A null or empty list counts as a failure: nothing is stored and adListener gets
                // no load callback.
                if (list == null || list.size() == 0) {
                    String errorMsg = StringLookup.lookupText("");
                    loadFailStat(errorMsg);
                    loadNext();
                } else {
                    // Only the first response is used; any further entries are ignored.
                    nativeResponse = list.get(0);
                    // 比价
                    if (isBidding()) {
                        // The price is set before onAdLoaded below, so whatever reacts to the load
                        // already sees it.
                        double price = parseEcpmPrice(nativeResponse.getECPMLevel());
                        setCurADSourceEcpmPrice(price);
                    }
                    // This is built with the original adListener; doShow later replaces it with a
                    // proxy.
                    nativeAdData = new BaiduConditionalVideoAd(context, nativeResponse, adListener);

                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onNativeFail(int code, String message) {
                String errorMsg = code + StringLookup.lookupText("") + message;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }

            @Override
            public void onNoAd(int code, String message) {
                String errorMsg = code + StringLookup.lookupText("") + message;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onLpClosed() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // Closing the landing page is forwarded as an ad close.
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    @Override
    protected void biddingECPMLoss(AdLoader loader) {
        super.biddingECPMLoss(loader);
        // Without a loaded response there is nothing to report to the SDK, but the base handling
        // above still runs.
        if (nativeResponse != null) {
            String reason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + reason);
            nativeResponse.biddingFail(reason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeAdData != null) {
            // Setting the proxy at show time ties the success report to onAdShowed rather than to
            // the load.
            nativeAdData.setAdListener(new AdListenerProxy(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidding() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + nativeResponse.getECPMLevel());
                        // This reports back the response's own ECPM level, the same value that was
                        // parsed into the price at load time.
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // Rendering runs even when nativeAdData is null; only the listener swap is skipped.
        renderNativeInteraction(activity);
    }

}
