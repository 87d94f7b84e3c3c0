/*
 * Loads an interaction ad through the bytedance SDK and shows it in an activity. Both the bidding
 * token and the load use the shared buildAdSlot, so a stored bid adm, render control and the
 * screen-sized image size all apply. On load, the ad is stored, its media extra goes to
 * setExtraParams, and download and interaction listeners are attached. onAdLoaded is then reported
 * at once, with no render step. SDK errors log the scene and position ids, move on with loadNext
 * and record a failure stat.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import com.obraren.vipgift.StringLookup;

/**
 * 插屏广告
 */
public class InteractionAdLoader extends BaseBiddingAdLoader {

    /**
     * Set when the SDK delivers the ad; doShow does nothing until then.
     */
    private TTInteractionAd interactionAd;

    public InteractionAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem
            positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }

    @Override
    protected void loadAd() {
        createAdNative().loadInteractionAd(buildAdSlot(), new TTAdNative.InteractionAdListener() {
            
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                // Unlike the express loader, loadNext runs here before the failure stat.
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                interactionAd = ad;

                //获取广告信息 并且处理下数据
                setExtraParams(interactionAd.getMediaExtraInfo());

                interactionAd.setDownloadListener(new DownloadListener(InteractionAdLoader.this));

                // Each interaction callback logs and is forwarded to adListener only when one was
                // given.
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });

                // Reported right after the listeners are attached, before the ad has been shown.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Needs both a loaded ad and an activity; otherwise the call is silently ignored.
        if (interactionAd != null && activity != null) {
            interactionAd.showInteractionAd(activity);
        }
    }
}
