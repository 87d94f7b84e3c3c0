/*
 * Loads an interstitial slot through the TTAdNative full-screen video API for the bidding loader
 * base class and relays its playback events to the IAdListener. The load callbacks match
 * FullScreenVideoAd2: on success the ad is stored, its extra info is saved, download and
 * interaction listeners are attached and onAdLoaded is sent; on an error, loadNext runs and a
 * failure stat is recorded. It differs in that the interaction listener is attached only inline at
 * load, doShow passes TTAdConstant.RitScenes.GAME_GIFT_BONUS to the show call, the source type is
 * INTERACTION, isVideo is false, and destroy only drops the ad reference.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.FDownLoadListener;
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
 * 穿山甲
 * 插屏广告
 */
public class InteractionAd extends BaseBiddingAdLoader {

    /**
     * Set by the load callback and cleared by destroy; doShow and readAdvertisersJson both need it
     * non-null.
     */
    private TTFullScreenVideoAd fullScreenAd;

    public InteractionAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                         IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    // ------------------------------------------------- 竞价参数 -------------------------------------------------

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return readAdvertisersJson();
    }

    @Override
    protected String getBiddingToken() {
        // Uses the same slot and arguments as FullScreenVideoAd2, including 8.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 8);
    }

    // ------------------------------------------------- 广告流程 -------------------------------------------------

    @Override
    protected void loadAd() {
        createAdNative().loadFullScreenVideoAd(buildAdSlot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, toString() + StringLookup.lookupText("") +
                        sceneAdId + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") +
                        code + StringLookup.lookupText("") + message);
                // 广告请求失败 -> 通知加载新的广告
                loadNext();
                // loadNext is called before the failure stat is recorded.
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtils.logi(AD_LOG_TAG, toString() + StringLookup.lookupText("") +
                        sceneAdId + StringLookup.lookupText("") + positionId);
                // A later successful load replaces the previously held ad.
                fullScreenAd = ad;

                // 将一些参数配置等保存下来
                setExtraParams(fullScreenAd.getMediaExtraInfo());
                // 监听应用下载状态
                fullScreenAd.setDownloadListener(new FDownLoadListener(InteractionAd.this));
                // 监听广告显示回调
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The listener is created inline and not stored, so it is attached only
                        // once at load and doShow does not reattach it.
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") +
                                sceneAdId + StringLookup.lookupText("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }

                        // An empty tip text is used when params is null.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        // 广告被点击 -> 通知广告已点击
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            // Every close reports onRewardFinish and then onAdClosed, whatever
                            // happened during playback.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }

                        // Runs even when no adListener is set.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                        // Hiding can run twice per playback: here on completion and again on
                        // close.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        // 通知跳过视频播放
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                });

                // 广告加载成功 -> 通知已加载
                if (adListener != null) {
                    // Sent last, once the ad and its listeners are fully set up.
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // Only the no-argument cached callback logs; the overload below is empty.
                LogUtils.logi(AD_LOG_TAG, toString() + StringLookup.lookupText(""));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        if (fullScreenAd != null && activity != null) {
            // Skips the show when nothing is loaded or activity is null; the last argument passed
            // to the SDK is null.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        super.destroy();
        if (fullScreenAd != null) {
            // Only the reference is cleared; after this, doShow does nothing and
            // readAdvertisersJson throws NullPointerException.
            fullScreenAd = null;
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Overrides the base source type so this loader is reported as INTERACTION.
        return AdSourceType.INTERACTION;
    }

    /**
     * 获取广告主信息
     */
    protected JSONObject readAdvertisersJson() throws Throwable {
        // As in FullScreenVideoAd2, the field is looked up on the runtime ad class itself, and the
        // method on the held object's own class only.
        Field field = fullScreenAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(fullScreenAd);
        Method method = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        // Throws ClassCastException if the invoked method returns anything other than a
        // JSONObject.
        return (JSONObject) method.invoke(adImpl);
    }

    @Override
    protected boolean isVideo() {
        // Returns false even though the ad is loaded and shown through the full-screen video API.
        return false;
    }

}
