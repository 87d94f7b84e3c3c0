/*
 * Loads and shows MBridge reward videos in the same two modes as the interstitial loader: a plain
 * handler when bidToken is empty, a bid handler otherwise. Its listener turns a completed view
 * into onStimulateSuccess and onRewardFinish before the close, and an incomplete one into a skip.
 * Showing passes a reward callback user id and URL-encoded extra data to the SDK. isVideo returns
 * true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * desc   :   Mobvista 激励视频
 */
public class MobvistaRewardVideoAdLoader extends MobvistaBaseAdLoader {

    /**
     * Each doLoad call creates one of these two handlers, and later methods act on any that is
     * non-null.
     */
    private MBRewardVideoHandler rewardVideoHandler;
    private MBBidRewardVideoHandler bidRewardVideoHandler;

    public MobvistaRewardVideoAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, adPositionItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void doLoad() {
        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + adType);

        RewardVideoListener listener = new RewardVideoListener() {

            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // Same request-id rule as the interstitial loader: the bid handler's id is read
                // last and wins when both exist.
                String requestId = null;
                if(rewardVideoHandler != null) {
                    requestId = rewardVideoHandler.getRequestId();
                }
                if(bidRewardVideoHandler != null) {
                    requestId = bidRewardVideoHandler.getRequestId();
                }
                // The id is stored before onAdLoaded, so the statistics carry it when the caller
                // reacts.
                applyPlacementInfo(new PlacementInfo(requestId));
                if(adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onLoadSuccess(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // This callback only resets the timeout, and onAdLoaded waits for
                // onVideoLoadSuccess.
                resetLoadAdTimeOutHandler();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                // A video load failure advances to the next source and records the message.
                loadNext();
                loadFailStat(errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null) adListener.onAdShowed();
                onAdShown();
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                if(adListener != null) {
                    // The reward is granted only for a complete view. For example, closing halfway
                    // yields onSkippedVideo then onAdClosed, with no reward calls. rewardInfo is
                    // assumed non-null.
                    if(rewardInfo.isCompleteView()) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        adListener.onStimulateSuccess();
                        adListener.onRewardFinish();
                    } else {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        adListener.onSkippedVideo();
                    }
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    adListener.onAdClosed();
                } else {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                }
            }

            @Override
            public void onShowFail(MBridgeIds ids, String errorMsg) {
                // Show failures carry code -1 into reportShowFailure.
                reportShowFailure(-1, errorMsg);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if(adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if(adListener != null) adListener.onVideoFinish();
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
            }

        };


        if(TextUtils.isEmpty(bidToken)) {
            rewardVideoHandler = new MBRewardVideoHandler(context, portionId, portionId2);
            rewardVideoHandler.playVideoMute(2);
            // Reward plus is enabled and mute is given 2 on both load paths, so the two modes are
            // configured alike.
            rewardVideoHandler.setRewardPlus(true);
            rewardVideoHandler.setRewardVideoListener(listener);
            rewardVideoHandler.load();
        } else {
            bidRewardVideoHandler = new MBBidRewardVideoHandler(context, portionId, portionId2);
            bidRewardVideoHandler.playVideoMute(2);
            bidRewardVideoHandler.setRewardPlus(true);
            bidRewardVideoHandler.setRewardVideoListener(listener);
            bidRewardVideoHandler.loadFromBid(bidToken);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void doShow(Activity activity) {
        // The SDK is given only a weak reference to the showing activity, so it doesn't hold the
        // activity.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
        // The one-argument URLEncoder.encode uses the platform default charset for the extra data.
        if(rewardVideoHandler != null)
            rewardVideoHandler.show(makeRewardCallbackUserid(), URLEncoder.encode(makeRewardCallbackExtraData()));
        if(bidRewardVideoHandler != null)
            bidRewardVideoHandler.showFromBid(makeRewardCallbackUserid(), URLEncoder.encode(makeRewardCallbackExtraData()));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Listeners are cleared after the base destroy, so later SDK callbacks don't reach this
        // loader.
        if(rewardVideoHandler != null) rewardVideoHandler.setRewardVideoListener(null);
        if(bidRewardVideoHandler != null) bidRewardVideoHandler.setRewardVideoListener(null);
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader as a video loader for the base class.
        return true;
    }

}
