/*
 * Loads and shows a Sigmob interstitial ad, either directly or through bidding, and maps its
 * callbacks onto the shared IAdListener. loadAd builds one request and one listener, then creates
 * the plain WindInterstitialAd when biddingToken is empty, or otherwise a
 * WindBiddingInterstitialAd loaded with that token. Load errors call loadNext and loadFailStat,
 * while play errors only record showFailStat. doShow shows whichever of the two ads is non-null
 * and ready, attaching the same listener again first. destroy clears all three references, and the
 * worker reports itself as a video ad of type FULL_VIDEO.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.bidding.WindBiddingInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.HashMap;

/**
 * Sigmob互动广告实现
 *
 */
public class InterstitialAdWorker extends SigmobBiddingAdLoader {

    //Sigmob互动广告相关
    private WindInterstitialAdRequest interstitialAdRequest;
    /**
     * Only one of these two ads is created per load, chosen by whether biddingToken is empty, and
     * doShow checks them in this order.
     */
    private WindInterstitialAd interstitialAd;
    private WindBiddingInterstitialAd biddingInterstitialAd;
    /**
     * One listener is shared by whichever ad is created, and it is set again before showing so the
     * same callbacks receive play, click and close events.
     */
    private WindInterstitialAdListener interstitialListener;

    public InterstitialAdWorker(Context context,
                              AdSource adSource,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              IAdListener adListener,
                              AdWorkerParams params,
                              String sceneAdId
    ) {
        super(context,
                adSource, positionConfigItem, adListener, params
                , sceneAdId);
    }


    @Override
    protected AdSourceType getAdSourceType() {
        // The worker reports the FULL_VIDEO type, in line with isVideo returning true.
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void loadAd() {
        //1.activity是load广告所必须参数，没有时候不能进行广告加载，需要回调给出错误信息
        //2.如果activity为null， 需要回调loadFailed
        if(activity == null){
            // With no activity, neither the request nor the listener is created, and doShow later
            // finds both ads null and shows nothing.
            String errorMsg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            //作为没有广告处理，发一次下一层广告加载请求
            loadNext();
            //统计
            loadFailStat(errorMsg);
            //Debug模式下给出Toast提示
            if(SceneAdCore.getParams().isDebug()){
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }



        // The request carries only the position id; the other two arguments are left null.
        interstitialAdRequest = new WindInterstitialAdRequest(positionId, null, null);

        //设置回调
        interstitialListener = new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                // Preload results are only logged; load success and failure reach the shared
                // listener through the load callbacks below.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    // Load success is forwarded without checking readiness, which doShow checks
                    // again before showing.
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    // The start of playback is what counts as the ad being shown.
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    // The end of playback is reported as the video finishing, separately from the
                    // close event.
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    // Every close reports onRewardFinish and then onAdClosed, so a listener that
                    // waits for the reward signal also receives it on an interstitial close.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }


            @Override
            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                // The default message is replaced by the error code plus the error text only when
                // an error object is supplied.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                //作为没有广告处理，发一次下一层广告加载请求
                loadNext();
                String errorMsg = StringLookup.lookupText("");
                if(error != null){
                    errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.toString();
                }

                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                //统计
                loadFailStat(errorMsg);
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError error, String placementId) {
                // A play error is recorded as a show failure only, with no loadNext and no
                // listener callback, unlike a load error.
                String errorMsg = StringLookup.lookupText("");
                if(error != null){
                    errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.toString();
                }

                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                //统计
                showFailStat(errorMsg);
            }

        };

        //此时单广告源(非Bidding竞价)
        if(TextUtils.isEmpty(biddingToken)){
            // Non-bidding case: the ad is created, given the listener before loading so no
            // callback is missed, and loaded without a token.
            interstitialAd = new WindInterstitialAd(activity, interstitialAdRequest);
            interstitialAd.setWindInterstitialAdListener(interstitialListener);
            interstitialAd.loadAd();//直接加载广告即可
        }else{
            biddingInterstitialAd = new WindBiddingInterstitialAd(activity, interstitialAdRequest);
            biddingInterstitialAd.setWindInterstitialAdListener(interstitialListener);
            // Bidding case: the same request and listener are used, but the load carries the
            // bidding token.
            biddingInterstitialAd.loadAd(biddingToken); // 加载竞价广告，传入token
        }
    }



    @Override
    protected void doShow(Activity activity) {
        //需要校验对象是否有广告，有广告才进行展示
        try {
            // If neither ad exists and is ready, nothing is shown and no listener callback fires.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.setWindInterstitialAdListener(interstitialListener);
                HashMap options = new HashMap();
                // The ad is shown on the worker's own activity field rather than the method
                // parameter, with an empty options map.
                interstitialAd.show(this.activity, options);
            } else if (biddingInterstitialAd != null && biddingInterstitialAd.isReady()) {
                biddingInterstitialAd.setWindInterstitialAdListener(interstitialListener);
                HashMap options = new HashMap();
                biddingInterstitialAd.show(this.activity, options);
            }
        }catch (Exception e){
            // Any exception thrown while showing is recorded with its message and reported through
            // onAdShowFailed.
            showFailStat(e.getMessage());
            if(adListener != null){
                adListener.onAdShowFailed();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the references are cleared, so a later doShow finds both ads null and does nothing.
        interstitialListener = null;
        interstitialAd = null;
        biddingInterstitialAd = null;
    }

    /**
     * 是否是视频广告
     * @return 是否是视频广告
     */
    @Override
    protected boolean isVideo(){
        // Always true, so the shared framework treats every interstitial from this worker as
        // video.
        return true;
    }
}
