/*
 * Loads and shows an interstitial ad through the SDK's UnifiedInterstitialAD, reusing the
 * reward-video loader base for its fields and reporting hooks. loadAd builds a listener whose
 * callbacks update shared state. A receive records eCPM and sets loadSucceed before notifying
 * adListener, and a no-fill passes control to loadNext and logs a fail statistic. The
 * interstitialAd created there is the handle for doShow, the bidding notices, destroy and the
 * reflective advertiser lookup, so those act only after loadAd has built it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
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
 * 腾讯广点通插屏.
 */
public class GdtInterstitialLoader extends GdtRewardVideoLoader {

    /**
     * Assigned only in loadAd. Other members check it for null, except fetchAdvertiserInfo, which
     * throws if it is still unset.
     */
    private UnifiedInterstitialAD interstitialAd;

    public GdtInterstitialLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return fetchAdvertiserInfo();
    }

    @Override
    protected void loadAd() {
        // The SDK object is constructed with an Activity, so without one the load is abandoned.
        // The chain moves to the next source, the failure is counted, and debug builds also toast
        // the sceneAdId.
        if (activity == null) {
            String errorMsg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);

            if (SceneAdCore.getParams().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {

                    @Override
                    public void onADReceive() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        // interstitialAd is already assigned here, because loadAD runs only after
                        // the constructor result is stored.
                        updateEcpmPrice(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                        loadSucceed = true;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + error.getErrorMsg());
                        // On no-fill, an event is reported with fixed arguments and the next
                        // source is tried before the error code and message are recorded as the
                        // fail statistic.
                        reportAdEvent("", 0, 3);
                        loadNext();
                        String errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.getErrorMsg();
                        loadFailStat(errorMsg);
                    }

                    @Override
                    public void onADOpened() {
                    }

                    @Override
                    public void onADExposure() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        LogUtils.logi(null, StringLookup.lookupText(""));
                        if (adListener != null) {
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
        // A non-empty bidToken selects the five-argument constructor, with null as the fourth
        // argument and the token last.
        if (TextUtils.isEmpty(bidToken)) {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, positionId, listener, null, bidToken);
        }
        // Applied before loadAD so the mute choice is on the object that performs the load. doShow
        // applies it again just before showing.
        applyVideoOption();
        interstitialAd.loadAD();
    }

    @Override
    protected void reportBiddingWin() {
        if (interstitialAd != null) {
            interstitialAd.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int price) {
        if (interstitialAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + winnerSourceId + StringLookup.lookupText("") + price);
            // The loss notice carries the winning price, a fixed value of 1 and the winner's
            // source id. The debug log before it records the same values with this loader's source
            // type and positionId.
            interstitialAd.sendLossNotification(price, 1, winnerSourceId);
        }
    }

    @Override
    protected void doShow(Activity showActivity) {
        if (interstitialAd != null) {
            applyVideoOption();
            interstitialAd.show(showActivity);
        }
    }

    private void applyVideoOption() {
        // A mutedConfig of 0 leaves SDK defaults untouched. Any other value sets both autoplay and
        // detail-page mute, true only for 1, so for example 2 turns mute off in both places.
        if (interstitialAd != null && mutedConfig != 0) {
            boolean mute = mutedConfig == 1;
            VideoOption option = new VideoOption.Builder()
                    //设置视频在自动播放的时候是否是静音
                    .setAutoPlayMuted(mute)
                    //设置视频在详情页播放的时候是否是静音
                    .setDetailPageMuted(mute)
                    .build();
            interstitialAd.setVideoOption(option);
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
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * Returns what a no-argument method on the superclass of the last object reached yields. A
     * null at any hop, or a missing interstitialAd, throws NullPointerException, a missing member
     * throws a reflection exception, and a non-JSONObject result throws ClassCastException.
     */
    protected JSONObject fetchAdvertiserInfo() throws Throwable {
        // walks the SDK's private fields by reflection down to the object holding the ad data
        Field firstField = interstitialAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        // Each hop starts two superclasses above interstitialAd's runtime class and then reads
        // from the object the previous field returned. Access is enabled before each get because
        // these are declared members of SDK classes that need not be public.
        firstField.setAccessible(true);
        Object firstObj = firstField.get(interstitialAd);

        Field secondField = firstObj.getClass().getDeclaredField(StringLookup.lookupText(""));
        secondField.setAccessible(true);
        Object secondObj = secondField.get(firstObj);

        Field thirdField = secondObj.getClass().getDeclaredField(StringLookup.lookupText(""));
        thirdField.setAccessible(true);
        Object thirdObj = thirdField.get(secondObj);

        Field fourthField = thirdObj.getClass().getDeclaredField(StringLookup.lookupText(""));
        fourthField.setAccessible(true);
        Object fourthObj = fourthField.get(thirdObj);

        // The getter is looked up with getDeclaredMethod on the superclass of the fourth object,
        // so only a method declared directly in that class is found.
        Method jsonGetter = fourthObj.getClass().getSuperclass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) jsonGetter.invoke(fourthObj);
    }
}
