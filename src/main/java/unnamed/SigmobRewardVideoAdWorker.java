/*
 * Loads and shows a Sigmob rewarded video, either as a plain placement or, when the base
 * SigmobBiddingAdLoader holds a bidding token, as a bidding ad. loadAd builds one listener shared
 * by both paths. It reports loads, shows, clicks, play end and a reward on a complete close to
 * adListener, and turns load errors into a fall-through to the next source. doShow plays whichever
 * of the two ads exists and is ready, and destroy drops the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.bidding.WindBiddingRewardedAd;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob激励视频广告实现
 *
 */
public class SigmobRewardVideoAdWorker extends SigmobBiddingAdLoader {
    //激励视频广告请求参数
    private WindRewardAdRequest rewardAdRequest;
    /**
     * Only one of rewardVideoAd and biddingRewardVideoAd is created per load, chosen by whether
     * biddingToken is empty.
     */
    private WindRewardedVideoAd rewardVideoAd;
    private WindBiddingRewardedAd biddingRewardVideoAd;
    //激励视频相关回调
    private WindRewardedVideoAdListener videoListener;

    public SigmobRewardVideoAdWorker(Context context,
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
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void loadAd() {
        //1.activity是load广告所必须参数，没有时候不能进行广告加载，需要回调给出错误信息
        //2.如果activity为null， 需要回调loadFailed
        if(activity == null){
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



        // Kept in a field so doShow can set it on the ad again just before showing.
        videoListener = new WindRewardedVideoAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Preload outcomes are only logged; the flow is driven by load success and load
                // errors.
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                // The message falls back to a looked-up text when the SDK gives no error;
                // otherwise it joins the error code and the error's text.
                String errorMsg = StringLookup.lookupText("");
                if(error != null){
                    errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.toString();
                }

                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                //作为没有广告处理，发一次下一层广告加载请求
                loadNext();
                //统计
                loadFailStat(errorMsg);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    // onAdShowed is sent when playback starts, not when the load succeeds.
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                String errorMsg = StringLookup.lookupText("");
                if(error != null){
                    errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.toString();
                }

                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                //统计
                showFailStat(errorMsg);
                if(adListener != null){
                    adListener.onAdShowFailed();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null){
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                // isComplete decides the reward: a close with isComplete true sends onRewardFinish
                // and then onAdClosed, while a close with isComplete false sends only onAdClosed.
                if (info.isComplete()){
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                }else{
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                }
                if(adListener != null){
                    if (info.isComplete()){
                        adListener.onRewardFinish();
                    }
                    adListener.onAdClosed();
                }
            }

        };

        //请求广告的参数
        Map<String, Object> options = JSON.parseObject(makeRewardCallbackExtraData(),
                new TypeReference<HashMap<String, Object>>() {
                });

        // The extra data is JSON text parsed into a map. The request then carries the position id,
        // the reward callback user id and those options.
        rewardAdRequest = new WindRewardAdRequest(positionId, makeRewardCallbackUserid(), options);

        //此时单广告源(非Bidding竞价)
        if(TextUtils.isEmpty(biddingToken)){
            rewardVideoAd = new WindRewardedVideoAd(activity, rewardAdRequest);
            rewardVideoAd.setWindRewardedVideoAdListener(videoListener);
            rewardVideoAd.loadAd(); // 直接加载广告即可
        }else{
            biddingRewardVideoAd = new WindBiddingRewardedAd(activity, rewardAdRequest);
            biddingRewardVideoAd.setWindRewardedVideoAdListener(videoListener);
            // The token decides which class is built and is also passed again to loadAd.
            biddingRewardVideoAd.loadAd(biddingToken); // 加载竞价广告，传入参数biddingToken
        }
    }



    @Override
    protected void doShow(Activity activity) {
        //需要校验对象是否有广告，有广告才进行展示
        try {
            // The plain ad is tried first; an ad that is not ready is skipped silently, and no
            // show failure is reported.
            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                rewardVideoAd.setWindRewardedVideoAdListener(videoListener);
                HashMap<String, String> options = new HashMap<>();
                rewardVideoAd.show(activity, options);
            } else if (biddingRewardVideoAd != null && biddingRewardVideoAd.isReady()) {
                biddingRewardVideoAd.setWindRewardedVideoAdListener(videoListener);
                HashMap<String, String> options = new HashMap<>();
                biddingRewardVideoAd.show(activity, options);
            }
        }catch (Exception e){
            // Any exception from show is counted as a show failure and reported to adListener
            // instead of propagating.
            showFailStat(e.getMessage());
            if(adListener != null){
                adListener.onAdShowFailed();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the listener is dropped here; the ad fields are not cleared.
        videoListener = null;
    }

    /**
     * 是否是视频广告
     * @return 是否是视频广告
     */
    @Override
    protected boolean isVideo(){
        // Always true for this loader.
        return true;
    }
}
