/*
 * Requests a native feed ad through BaiduNativeManager, sized to the banner container's width when
 * that width is known. The first response is kept and wrapped as a video native ad or a basic
 * native ad, depending on its style type, and then onAdLoaded is fired. An empty list,
 * onNativeFail and onNoAd all record a failure and call loadNext. When bidding, the price is
 * parsed on load; a loss sends biddingFail with a reason, and a win is reported through
 * biddingSuccess when the ad is shown. nativeResponse is shared by the load callback,
 * biddingECPMLoss and doShow, which act on it only after a load has set it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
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
 * 原生feed流广告
 */
public class NativeFeedAdLoader extends EcpmAdLoader {


    /**
     * Created once in the constructor with the inherited positionId, which is already set once
     * super returns.
     */
    private BaiduNativeManager nativeManager;

    /**
     * Holds the first response of the last successful load. It stays null until then, and the
     * bidding hooks skip their work while it is null.
     */
    private NativeResponse nativeResponse;

    public NativeFeedAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        nativeManager = new BaiduNativeManager(context, positionId);
    }

    @Override
    protected void loadAfterInit() {
        // 构造广告请求参数，传入广告容器宽度
        RequestParameters.Builder builder = new RequestParameters.Builder();
        ViewGroup bannerContainer = null;
        // Stays 0 when params or the container is null, or when the container has not been laid
        // out yet. In that case the builder width is left unset.
        int containerWidth = 0;
        if (params != null && (bannerContainer = params.getBannerContainer()) != null) {
            containerWidth = bannerContainer.getWidth();
        }
        if (containerWidth > 0) {
            builder.setWidth(containerWidth);
        }
        nativeManager.loadFeedAd(builder.build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // An empty or null list is handled the same way as an SDK failure.
                if (list == null || list.size() == 0) {
                    loadFailStat(StringLookup.lookupText(""));
                    loadNext();
                    return;
                }
                // Only the first response is used, and any further responses are ignored.
                nativeResponse = list.get(0);

                // The price is stored before onAdLoaded fires, so the current source's eCPM is
                // already set when listeners hear about the load.
                if (isBidding()) {
                    double price = parseEcpmPrice(nativeResponse.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }

                // Style type 37 takes the video path. That response is cast to XAdNativeResponse
                // so its video material can be preloaded.
                if (nativeResponse.getStyleType() == 37) {
                    // 视频广告
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    nativeAdData = new BaiduVideoNativeAd(context, nativeResponse, adListener);
                    ((XAdNativeResponse) nativeResponse).preloadVideoMaterial();
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    nativeAdData = new BaiduNativeAdBasic(nativeResponse, adListener);
                }
                // Runs after nativeAdData is assigned on both branches, so a listener that reacts
                // by showing finds the data ready.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                //原生广告加载失败
                String msg = errorCode + StringLookup.lookupText("") + message;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("" ) + msg);
                loadFailStat(msg);
                loadNext();
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                String msg = errorCode + StringLookup.lookupText("") + message;
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("" ) + msg);
                loadFailStat(msg);
                loadNext();
            }

            @Override
            public void onVideoDownloadSuccess() {
                //视频下载成功
                LogUtils.logi(AD_LOG_TAG,StringLookup.lookupText("") );
            }

            @Override
            public void onVideoDownloadFailed() {
                //视频下载失败
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") );
            }

            @Override
            public void onLpClosed() {
                //落地页关闭
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));

            }
        });

    }

    /**
     * Runs super first, then tells the SDK why this bid lost, using the price state saved by
     * parseEcpmPrice.
     */
    @Override
    protected void biddingECPMLoss(AdLoader winAdLoader) {
        super.biddingECPMLoss(winAdLoader);
        if (nativeResponse != null) {
            String biddingFailReason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + biddingFailReason);
            nativeResponse.biddingFail(biddingFailReason);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The original listener is wrapped so that onAdShowed still reaches it through the proxy.
        // On that event, a bidding loader also reports the win at the response's own eCPM level.
        if (nativeAdData != null) {
            /**
             * 广告曝光时上报竞价胜出
             */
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
        // renderNativeView is called whether or not nativeAdData was wrapped.
        renderNativeView();
    }

}
