/*
 * Loads and plays a TT reward video for a bidding position. On load, the ad is stored, its media
 * extra info goes to setExtraParams, a download listener is attached, and an interaction listener
 * is built that forwards show, click, close, completion, error, reward and skip events to
 * adListener. The same listener shows or hides the video tip from VideoAdFloatController. doShow
 * plays the stored ad in the given activity. Load errors pass control to the next loader and are
 * recorded; play errors are recorded as show failures instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class TtRewardVideoAd extends BaseBiddingAdLoader {

    private TTRewardVideoAd rewardVideoAd;
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;

    /**
     * Reads advertiser data from inside the loaded ad; see getExtraJson for when that throws.
     */
    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return getExtraJson();
    }

    public TtRewardVideoAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected String getBiddingToken() {
        // Uses the same slot that loadAd requests with, taken from the base loader.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 7);
    }

    @Override
    protected void loadAd() {
        createAdNative().loadRewardVideoAd(buildAdSlot(), new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, TtRewardVideoAd.this.toString() + StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                loadNext();
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtils.logi(AD_LOG_TAG, TtRewardVideoAd.this.toString() + StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                // Stored before the listener is built so that doShow and getExtraJson can reach
                // it; rewardListener is kept in a field too, because doShow attaches it again.
                rewardVideoAd = ad;
                setExtraParams(ad.getMediaExtraInfo());
                ad.setDownloadListener(new DownloadListener(TtRewardVideoAd.this));
                rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // The tip text comes from the worker params, or is an empty text when
                        // there are none.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.logi(AD_LOG_TAG, TtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
                        if (adListener != null) {
                            // onRewardFinish comes before onAdClosed, and the floating tip is
                            // hidden whether or not adListener exists.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(AD_LOG_TAG, TtRewardVideoAd.this.toString() + StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.logi(AD_LOG_TAG, TtRewardVideoAd.this.toString() + StringLookup.lookupText("") + sceneAdId + StringLookup.lookupText("") + positionId);
                        VideoAdFloatController.getIns(application).hideTip();
                        // Play errors are recorded as show failures and reported through
                        // onAdShowFailed; they do not trigger loading the next ad.
                        showFailStat(StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdShowFailed();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        // Success is reported only when the SDK confirms the reward; the amount,
                        // name and error values are not used.
                        if (adListener != null && rewardVerify) {
                            adListener.onStimulateSuccess();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                rewardVideoAd.setRewardAdInteractionListener(rewardListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            // Caching callbacks need no action, because the ad is already reported as loaded in
            // onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Marks this loader's ads as video for the base loader.
     */
    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // Does nothing until an ad has loaded or when no activity is given. The listener is
        // attached again right before playing so that the events of this play reach
        // rewardListener.
        if (rewardVideoAd != null && activity != null) {
            rewardVideoAd.setRewardAdInteractionListener(rewardListener);
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    // Reads the ad's internal data through reflection and returns it as JSON
    protected JSONObject getExtraJson() throws Throwable {
        // Reads a private field declared on the ad's own class, unlike the native loader, which
        // looks on the superclass. It then invokes a no-argument method on that object and casts
        // the result to JSONObject. Before a load rewardVideoAd is null and this throws.
        Field field = rewardVideoAd.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object adImpl = field.get(rewardVideoAd);
        Method jsonMethod = adImpl.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) jsonMethod.invoke(adImpl);
    }

}
