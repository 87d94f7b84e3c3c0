/*
 * Loads and shows a full-screen interstitial from the com.qq.e ad SDK, using the same loader
 * base-class hooks as the banner and native workers. loadAd creates a UnifiedInterstitialAD whose
 * listener forwards load, exposure, click and close events to adListener. When an ad is received,
 * loadAd also attaches a media listener that forwards only video completion. doShow displays the
 * ad full screen on the given activity, and win notices, loss notices and destroy go to the same
 * ad object. fetchAdvertiserInfo pulls advertiser JSON out of the ad by reflection.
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
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 广点通插屏广告拉取与展示
 */
public class TencentInterstitialAdWorker extends GdtRewardVideoLoader {
    /**
     * Created in loadAd and used by every later call. It stays null until a load runs with an
     * activity.
     */
    private UnifiedInterstitialAD interstitialAd;

    public TencentInterstitialAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // Without an activity no ad object is made. The error is logged, the next source is tried,
        // the fail stat is recorded, and debug builds also show a toast.
        if (activity == null) {
            String errorMsg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);
            if (SceneAdCore.getConfig().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Each call reports the failure event, moves on to the next source, and records
                // the error code and message.
                reportAdEvent("", 0, 3);
                LogUtils.logi(null, StringLookup.lookupText("") + adError.getErrorMsg());
                //加载下一个广告
                loadNext();
                loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                // The price and loadSucceed are both set before adListener hears of the load.
                updateEcpmPrice(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                // The media listener is attached only after a successful receive. Apart from
                // logging, it forwards only completion, as onVideoFinish.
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
                    public void onVideoReady(long videoDuration) {
                        LogUtils.logi(null, StringLookup.lookupText("") + videoDuration);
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
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // The error text is appended only when adError is non-null; otherwise an
                        // empty suffix is logged.
                        LogUtils.logi(null, StringLookup.lookupText("") + (adError != null ? (StringLookup.lookupText("") + adError.getErrorMsg() + StringLookup.lookupText("") + adError.getErrorCode()) : ""));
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
            public void onADExposure() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, StringLookup.lookupText(""));
            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, StringLookup.lookupText(""));
                // Every close is reported to the caller as reward finished first and then closed,
                // in that order.
                if (adListener != null) {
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
        // A non-empty bid token selects the bidding constructor; otherwise a plain position-id
        // load is made.
        if (TextUtils.isEmpty(bidToken)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, unifiedInterstitialADListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, unifiedInterstitialADListener, null, bidToken);
        }
        // Requests the full-screen variant, which matches showFullScreenAD in doShow.
        interstitialAd.loadFullScreenAD();
    }

    @Override
    protected void reportBiddingWin() {
        if (interstitialAd != null) {
            interstitialAd.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // A show before any successful creation is ignored without notice.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int ecpm) {
        if (interstitialAd != null) {
            // Loss notice: logs the source type, position, winner and price, then forwards the
            // winner's price and id with reason code 1.
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
                    + StringLookup.lookupText("") + positionId
                    + StringLookup.lookupText("") + winnerSourceId
                    + StringLookup.lookupText("") + ecpm);
            interstitialAd.sendLossNotification(ecpm, 1, winnerSourceId);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable{
        return fetchAdvertiserInfo();
    }

    protected JSONObject fetchAdvertiserInfo() throws Throwable{
        // The reflection chain starts at a field declared two superclasses above the ad's class.
        // It then follows three more declared fields and calls a no-argument method declared on
        // the final object's superclass to get the JSONObject. Field and method names come from
        // StringLookup. Any missing member or null link throws, and the exception reaches callers
        // through the throws Throwable signature.
        Class<?> clazz = interstitialAd.getClass();
        Field field = clazz.getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object target = field.get(interstitialAd);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object innerData = field.get(target);

        Class<?> innerClass = innerData.getClass();
        Method jsonMethod = innerClass.getSuperclass().getDeclaredMethod(StringLookup.lookupText(""));

        return (JSONObject) jsonMethod.invoke(innerData);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
