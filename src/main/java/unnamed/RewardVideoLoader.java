/*
 * Loads and shows an MBridge rewarded video. An empty bidToken selects a plain
 * MBRewardVideoHandler loaded directly, and a non-empty one selects an MBBidRewardVideoHandler
 * loaded from that token. Both get the same listener, which maps SDK events onto adListener,
 * resets the load timeout when the ad arrives and tries the next source when the video fails to
 * load. A close after an incomplete view also reports a skip. doShow hands the activity to the SDK
 * and shows through whichever handler exists, and destroy detaches the listener from both.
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
 * MBridge激励视频
 *
 */
public class RewardVideoLoader extends MobvistaBaseAdLoader {

    /**
     * Each loadAd call creates only one of these two handlers, chosen by bidToken. The load
     * callback and doShow check which one is non-null to tell the two paths apart.
     */
    private MBRewardVideoHandler rewardVideoHandler;
    private MBBidRewardVideoHandler bidRewardVideoHandler;

    public RewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParam, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adParam, sceneAdId);
    }

    @Override
    protected void loadAd() {
        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + adType);

        final RewardVideoListener rewardVideoListener = new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));

                // The bid handler's id is used when that handler exists, otherwise the plain
                // handler's. On the plain path bidRequestId therefore equals requestId.
                final String requestId = rewardVideoHandler != null ? rewardVideoHandler.getRequestId() : null;
                final String bidRequestId = bidRewardVideoHandler != null ? bidRewardVideoHandler.getRequestId() : requestId;

                applyPlacementInfo(new PlacementInfo(bidRequestId));

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                resetLoadAdTimeOutHandler();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + msg);
                loadNext();
                loadFailStat(msg);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                onAdShown();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                if (adListener != null) {
                    // An incomplete view is reported as onSkippedVideo followed by onAdClosed, and
                    // a completed view gets only onAdClosed.
                    boolean completed = rewardInfo.isCompleteView();
                    if (!completed) {
                        // 视频未播放完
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
            public void onShowFail(MBridgeIds mBridgeIds, String msg) {
                // Show failures are passed on with code -1 and the SDK's message.
                reportShowFailure(-1, msg);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                LogUtils.logi(null, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                // 结束页展示时不做处理
            }
        };

        // TextUtils.isEmpty treats null and an empty token alike, and both choose the direct load
        // path.
        if (TextUtils.isEmpty(bidToken)) {
            // 通过Load方式加载广告
            rewardVideoHandler = new MBRewardVideoHandler(context, portionId, portionId2);
            // 播放声音设置
            rewardVideoHandler.playVideoMute(2);
            // 奖励发放设置
            rewardVideoHandler.setRewardPlus(true);

            rewardVideoHandler.setRewardVideoListener(rewardVideoListener);

            rewardVideoHandler.load();
        } else {
            // 通过Bid Token方式加载广告
            bidRewardVideoHandler = new MBBidRewardVideoHandler(context, portionId, portionId2);
            // 播放声音设置
            bidRewardVideoHandler.playVideoMute(2);
            // 奖励发放设置
            bidRewardVideoHandler.setRewardPlus(true);

            bidRewardVideoHandler.setRewardVideoListener(rewardVideoListener);

            bidRewardVideoHandler.loadFromBid(bidToken);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void doShow(Activity activity) {
        // The SDK is handed a weak reference to the showing activity before either show call.
        MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<Activity>(activity));

        // The extra data is URL-encoded with the platform default charset before it reaches the
        // SDK.
        if (rewardVideoHandler != null) {
            // 传入奖励回调所需的用户id及附加数据
            rewardVideoHandler.show(makeRewardCallbackUserid(), URLEncoder.encode(makeRewardCallbackExtraData()));
        }

        if (bidRewardVideoHandler != null) {
            // 传入奖励回调所需的用户id及附加数据
            bidRewardVideoHandler.showFromBid(makeRewardCallbackUserid(), URLEncoder.encode(makeRewardCallbackExtraData()));
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // The listeners are cleared so later SDK events have nothing to call back into this
        // loader; the handlers themselves are not released here.
        if (rewardVideoHandler != null) {
            rewardVideoHandler.setRewardVideoListener(null);
        }
        if (bidRewardVideoHandler != null) {
            bidRewardVideoHandler.setRewardVideoListener(null);
        }
    }
}
