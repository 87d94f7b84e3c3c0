/*
 * Loads and shows MBridge new-interstitial ads. doLoad builds one listener that maps the SDK's
 * load, show, click, video and close callbacks onto the loader's IAdListener and statistics. It
 * then creates either a plain handler or a bid handler, depending on whether bidToken is empty.
 * doShow and destroy act on whichever handler exists, so doLoad must run before doShow has any
 * effect.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;

/**
 * desc   :   Mobvista 插屏
 */
public class MobvistaInterstitialAdLoader extends MobvistaBaseAdLoader {

    /**
     * Each doLoad call creates one of these two handlers, and later methods act on any that is
     * non-null.
     */
    private MBNewInterstitialHandler interstitialHandler;
    private MBBidNewInterstitialHandler bidInterstitialHandler;

    public MobvistaInterstitialAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, adPositionItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void doLoad() {
        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + adType);

        NewInterstitialListener listener = new NewInterstitialListener() {
            @Override
            public void onLoadCampaignSuccess(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // Campaign data has arrived, so the load timeout is reset while resources keep
                // loading. onAdLoaded waits for onResourceLoadSuccess.
                resetLoadAdTimeOutHandler();
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // The request id comes from whichever handler exists. If both do, the bid
                // handler's id wins because it is read last.
                String requestId = null;
                if(interstitialHandler != null) {
                    requestId = interstitialHandler.getRequestId();
                }
                if(bidInterstitialHandler != null) {
                    requestId = bidInterstitialHandler.getRequestId();
                }
                // The id is stored in statistics before onAdLoaded, so it is in place when the
                // caller reacts.
                applyPlacementInfo(new PlacementInfo(requestId));
                if(adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                // A resource failure advances to the next source and records the message. No
                // show-failure callback is made.
                loadNext();
                loadFailStat(errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if(adListener != null) adListener.onAdShowed();
                // Calls the base onAdShown hook after the listener has been told.
                onAdShown();
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                if(adListener != null) {
                    // An incomplete view is reported as a skip before the close. This assumes
                    // rewardInfo is non-null, and it is read only when a listener is present.
                    if(!rewardInfo.isCompleteView()) {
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
                // Show failures carry code -1 into reportShowFailure, which picks the listener to
                // notify.
                reportShowFailure(-1, errorMsg);
            }

            @Override
            public void onAdClicked(MBridgeIds ids) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if(adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds ids) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if(adListener != null) adListener.onVideoFinish();
            }

            // The reward and end-card callbacks are left empty for this ad type.
            @Override
            public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
            }

        };


        // An empty token means a plain load by the two position ids. Otherwise the bid handler
        // loads from bidToken.
        if(TextUtils.isEmpty(bidToken)) {
            interstitialHandler = new MBNewInterstitialHandler(context, portionId, portionId2);
            // playVideoMute is given 2 on both load paths, so both modes start with the same
            // setting.
            interstitialHandler.playVideoMute(2);
            interstitialHandler.setInterstitialVideoListener(listener);
            interstitialHandler.load();
        } else {
            bidInterstitialHandler = new MBBidNewInterstitialHandler(context, portionId, portionId2);
            bidInterstitialHandler.playVideoMute(2);
            bidInterstitialHandler.setInterstitialVideoListener(listener);
            bidInterstitialHandler.loadFromBid(bidToken);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    protected void doShow(Activity activity) {
        // The SDK is given only a weak reference to the showing activity, so it doesn't keep the
        // activity alive.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
        // Only handlers created by doLoad are shown; if neither exists, nothing happens.
        if(bidInterstitialHandler != null) bidInterstitialHandler.showFromBid();
        if(interstitialHandler != null) interstitialHandler.show();
    }
    
    @Override
    public void destroy() {
        // Listeners are detached after the base cleanup, so later SDK callbacks no longer reach
        // this loader.
        super.destroy();
        if(bidInterstitialHandler != null) bidInterstitialHandler.setInterstitialVideoListener(null);
        if(interstitialHandler != null) interstitialHandler.setInterstitialVideoListener(null);
    }

}
