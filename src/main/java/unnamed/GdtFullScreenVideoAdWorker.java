/*
 * Loads and shows a full-screen video ad through the com.qq.e ad SDK's UnifiedInterstitialAD,
 * while reporting to the ad core as a reward video loader. loadAd requires an activity. It builds
 * one listener that turns the SDK's load, exposure, click, video and close callbacks into
 * IAdListener calls, then creates the ad with or without a bid token and starts loading. The ad it
 * creates is held in interstitialAd. doShow, the bidding notices, destroy and the reflective info
 * read all work on that object, so they do nothing, or fail, before loadAd has created it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class GdtFullScreenVideoAdWorker extends GdtRewardVideoLoader {
    /**
     * Created by loadAd and replaced on each call; null before then, which the show, notice and
     * destroy methods check.
     */
    private UnifiedInterstitialAD interstitialAd;

    /**
     * Passes everything to GdtRewardVideoLoader; no SDK ad exists until loadAd.
     */
    public GdtFullScreenVideoAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // The SDK ad is built on an activity, so without one the load fails at once instead of
        // waiting for a callback.
        if (activity == null) {
            String msg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, msg);
            // Hands on through loadNext first, then records the failure with loadFailStat, using
            // the same message that was logged.
            loadNext();
            loadFailStat(msg);
            // The toast appears only when the ad core config is in debug mode, and it includes
            // sceneAdId to identify the position.
            if (SceneAdCore.getConfig().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // One listener serves the whole life of the ad: loading, exposure, clicks and closing all
        // arrive here.
        UnifiedInterstitialADListener rewardVideoListener = new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The no-ad result goes to reportAdEvent before the failure steps that follow.
                reportAdEvent("", 0, 3);

                LogUtils.logi(null, StringLookup.lookupText("") + adError.getErrorMsg());
                loadNext();
                // The stat text joins the SDK's error code and message, code first.
                loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                // The price is recorded before loadSucceed and onAdLoaded, so it is already set
                // when the load is announced.
                updateEcpmPrice(interstitialAd.getECPM(),interstitialAd.getECPMLevel());
                // Set before the listener call, so code run from onAdLoaded sees the load as
                // succeeded.
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // Media callbacks are attached only after the ad has arrived; all of them log, and
                // only completion is passed on.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onVideoReady(long duration) {
                        LogUtils.logi(null, StringLookup.lookupText("") + duration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                        // Completion is the only video event the listener hears of, as
                        // onVideoFinish.
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // adError may be null here, and then only the prefix is logged.
                        LogUtils.logi(null, StringLookup.lookupText("") + (adError == null ? "" : StringLookup.lookupText("") + adError.getErrorMsg() + StringLookup.lookupText("") + adError.getErrorCode()));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                    }
                });
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, StringLookup.lookupText(""));
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, StringLookup.lookupText(""));
            }

            @Override
            public void onADExposure() {
                // Exposure, not onADOpened, is what the listener receives as onAdShowed.
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (null != adListener) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (null != adListener) {
                    adListener.onAdClicked();
                }
            }

            // Leaving the app and render results are not passed on.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                // Closing also ends the reward: onRewardFinish always comes right before
                // onAdClosed.
                if (null != adListener) {
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        };
        // With no bid token the plain constructor is used; otherwise the token goes to the
        // five-argument constructor.
        if (TextUtils.isEmpty(bidToken)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, rewardVideoListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, rewardVideoListener, null, bidToken);
        }
        // Loading starts here; results come back only through the listener above.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void reportBiddingWin() {
        if (interstitialAd != null) {
            // Sends biddingEcpm as the winning price.
            interstitialAd.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Shows on the activity passed in, which may differ from the one used for loading.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int adBiddingPrice) {
        // Before notifying, logs the source type, position, winner and price.
        if (interstitialAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + winnerSourceId + StringLookup.lookupText("") + adBiddingPrice);
            // Sends the winner's price, the fixed value 1 and the winner's source id.
            interstitialAd.sendLossNotification(adBiddingPrice, 1, winnerSourceId);
        }

    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is released if loadAd created one.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Reported as a reward video source, which matches the onRewardFinish sent on close.
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected boolean isVideo() {
        // Returns true, so the worker counts as a video ad.
        return true;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // The advertiser info is the raw JSON from getRawAdInfo; any failure there is thrown to
        // the caller.
        return getRawAdInfo();
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true; the price comes from the loaded ad through getECPM.
        return true;
    }

    /**
     * Reads the raw ad info JSON from the SDK's internal objects via reflection.
     */
    protected JSONObject getRawAdInfo() throws Throwable {
        // The first field is looked up two superclasses above the ad's own class. A field missing
        // at any step throws NoSuchFieldException, and a null interstitialAd throws before that.
        Field firstLevelField = interstitialAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        // setAccessible allows private fields to be read; each level repeats the same lookup,
        // unlock and read.
        firstLevelField.setAccessible(true);
        Object firstLevel = firstLevelField.get(interstitialAd);
        // Each next field is looked up on the runtime class of the object just read, so the chain
        // depends on the SDK's inner class layout.
        Field secondLevelField = firstLevel.getClass().getDeclaredField(StringLookup.lookupText(""));
        secondLevelField.setAccessible(true);
        Object secondLevel = secondLevelField.get(firstLevel);
        Field thirdLevelField = secondLevel.getClass().getDeclaredField(StringLookup.lookupText(""));
        thirdLevelField.setAccessible(true);
        Object thirdLevel = thirdLevelField.get(secondLevel);
        Field fourthLevelField = thirdLevel.getClass().getDeclaredField(StringLookup.lookupText(""));
        fourthLevelField.setAccessible(true);
        Object fourthLevel = fourthLevelField.get(thirdLevel);
        // The method is declared on the superclass of the last object and takes no arguments.
        Method infoMethod = fourthLevel.getClass().getSuperclass().getDeclaredMethod(StringLookup.lookupText(""));
        // The cast expects a JSONObject; any other return type throws ClassCastException.
        return (JSONObject) infoMethod.invoke(fourthLevel);
    }
}
