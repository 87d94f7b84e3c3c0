/*
 * Loads one Baidu feed ad through BaiduNativeManager, wraps it as a BaiduConditionalVideoAd and
 * takes part in ECPM bidding. loadAfterInit starts the request, and its callback keeps the first
 * response in nativeResponse. biddingECPMLoss and the proxy that doShow installs later read
 * nativeResponse to report a bidding loss, or a win once the ad is shown. An empty result,
 * onNativeFail and onNoAd each record a reason with loadFailStat and then call loadNext.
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
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.List;

public class BaiduFeedAdSource extends EcpmAdLoader {

    /**
     * Built from positionId, which comes from the superclass, so it can only be created after
     * super() has run.
     */
    private final BaiduNativeManager nativeManager;
    /**
     * Stays null until onNativeLoad receives a non-empty list. The bidding reports test it for
     * null before using it.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedAdSource(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        nativeManager = new BaiduNativeManager(context, positionId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    protected void loadAfterInit() {
        // Default request parameters, with no extra options set.
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // A null or empty list is handled like an SDK error: record, call loadNext, and
                // return before get(0) could touch an empty list.
                if (nativeResponses == null || nativeResponses.size() == 0) {
                    loadFailStat(StringLookup.lookupText(""));
                    loadNext();
                    return;
                }

                // Only the first response is kept; any others in the list are ignored.
                nativeResponse = nativeResponses.get(0);
                if (isBidding()) {
                    // In bidding mode, parseEcpmPrice turns the SDK's ECPM level into a price. The
                    // price is stored before adListener.onAdLoaded runs, so it is already set when
                    // the listener learns of the load.
                    double ecpmPrice = parseEcpmPrice(nativeResponse.getECPMLevel());
                    setCurADSourceEcpmPrice(ecpmPrice);
                }

                // The wrapper that doShow renders is assigned before onAdLoaded is sent, so a show
                // started from that callback finds it.
                nativeAdData = new BaiduConditionalVideoAd(context, nativeResponse, adListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int code, String msg) {
                // The numeric code and the SDK message are joined into one string, which is used
                // for both the log and loadFailStat.
                String message = code + StringLookup.lookupText("") + msg;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onNoAd(int code, String msg) {
                // No fill takes the same path as a load error.
                String message = code + StringLookup.lookupText("") + msg;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + message);
                loadFailStat(message);
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Video download outcomes are only logged and do not change the load state.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page is reported to the listener as the ad being closed.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        // The superclass bookkeeping runs first. The SDK is told of the loss only when a response
        // was actually loaded.
        super.biddingECPMLoss(adLoader);
        if (nativeResponse != null) {
            String failReason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + failReason);
            nativeResponse.biddingFail(failReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeAdData != null) {
            // The proxy wraps adListener and adds a win report at show time. In bidding mode the
            // win is confirmed to the SDK only once the ad is shown, using the response's own ECPM
            // level as the price.
            nativeAdData.setAdListener(new AdListenerProxy(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                    if (isBidding() && nativeResponse != null) {
                        LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + nativeResponse.getECPMLevel());
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }

        // adStyle is set and renderNativeView still runs even when nativeAdData is null and no
        // proxy was installed.
        adStyle = 2;

        renderNativeView();
    }


}
