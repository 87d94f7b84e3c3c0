/*
 * Loads one full-screen video ad from the bytedance open ad SDK and passes its lifecycle on to the
 * scene ad listener. loadAd builds the slot and attaches any bid payload. Once the ad data
 * arrives, it stores the ad, wires the download and interaction callbacks, and reports loaded
 * without waiting for the video cache. doShow plays the ad in the given activity under the
 * gift-bonus scene constant. A floating tip from VideoAdFloatController appears when the ad shows
 * and is hidden when the video completes. The stored ad also feeds getAdInfoJson for advertiser
 * information.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 穿山甲全屏广告
 */
public class TtFullScreenVideoWrapperAd extends BaseBiddingAdLoader {

    /**
     * Null until onFullScreenVideoAdLoad runs, so doShow skips playback and getAdInfoJson throws
     * before that.
     */
    private TTFullScreenVideoAd fullScreenAd;

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getAdInfoJson();
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 8);
    }

    public TtFullScreenVideoWrapperAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // A fixed 500 by 500 express size is requested regardless of screen size.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setOrientation(1);
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The log joins this loader's toString, the scene id, the position id, the code
                // and the message.
                LogUtils.loge(
                        AD_LOG_TAG,
                        toString() + StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                // The next source is started before the failure stat is recorded, which is the
                // reverse of the order in TtExpressBannerAd.
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtils.logi(
                        AD_LOG_TAG,
                        toString() + StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                // The ad is stored before its listeners are attached, so the callbacks and doShow
                // use the same instance.
                fullScreenAd = ttFullScreenVideoAd;
                setExtraParams(fullScreenAd.getMediaExtraInfo());
                fullScreenAd.setDownloadListener(new DownloadListener(TtFullScreenVideoWrapperAd.this));
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(
                                AD_LOG_TAG,
                                StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // Without params an empty tip is passed, so the float controller still
                        // receives a non-null string.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(
                                AD_LOG_TAG,
                                StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(
                                AD_LOG_TAG,
                                StringLookup.lookupText(""));
                        if (adListener != null) {
                            // Every close reports reward finish before close, with no check of
                            // whether the video completed or was skipped.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }
                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(
                                AD_LOG_TAG,
                                StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        // Hides the tip shown in onAdShow once the video plays to the end.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.logi(
                                AD_LOG_TAG,
                                StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                });
                // Loaded is reported as soon as the ad data arrives, before any video is cached;
                // the cached callbacks below only log or do nothing.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            // This overload, which receives the ad, is empty; only the no-argument overload logs.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtils.logi(
                        AD_LOG_TAG,
                        toString() + StringLookup.lookupText(""));
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        if (fullScreenAd != null && activity != null) {
            // Needs both a loaded ad and an activity; without either, the show is skipped with no
            // callback.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    /**
     * 通过反射读取广告内部的信息 JSON
     */
    protected JSONObject getAdInfoJson() throws Throwable {
        // Uses the same reflection as the banner loader, but on the full-screen ad object, so
        // fullScreenAd must be loaded or this throws.
        Field field = fullScreenAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(fullScreenAd);
        Method getter = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) getter.invoke(adImpl);
    }
}
