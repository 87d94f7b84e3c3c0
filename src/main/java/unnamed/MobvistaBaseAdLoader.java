/*
 * Base for loaders that either run a bid request before loading or load straight away, chosen by
 * the inherited property field. When property is 5, loadAfterInit asks MobvistaBidHelper for a bid
 * and moves the reply to the UI thread. There it turns the first offer of the first seat into
 * onBidSuccess, or else into loadNext, a failure stat and onBidFail. Subclasses supply doLoad,
 * doShow and getAdSourceType. Win and loss notice URLs are pinged only in bid mode, and show
 * failures go to the source listener behind a proxy when two classes can be loaded by name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.blankj.utilcode.util.ActivityUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.BidAdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.IAdListenerProxy;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.mobvistacore.MobvistaBidHelper;
import com.obraren.sceneadsdk.mobvistacore.mobvistaSource;
import com.obraren.vipgift.StringLookup;

import java.util.List;

/**
 * desc   :   Mobvista 广告加载基类
 */
public abstract class MobvistaBaseAdLoader extends BidAdLoader {

    /**
     * Resolved once at construction: the activity the context belongs to, or else the top
     * activity, so it is null if neither exists.
     */
    protected Activity activity;

    public MobvistaBaseAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, adPositionItem, adListener, adWorkerParams, sceneAdId);
        activity = ActivityUtils.getActivityByContext(context);
        if(activity == null) activity = ActivityUtils.getTopActivity();
    }

    @Override
    protected void loadAfterInit() {
        //获取token请求
        if(property == 5){
            // The bid request casts the source to mobvistaSource for its app id, so this path
            // assumes getSource returns that type. The buyer uid comes from the MBridge BidManager
            // for this context.
            MobvistaBidHelper.getInstance().requestBid(((mobvistaSource) getSource()).getAppId(),
                    params, getAdSourceType(), positionId, BidManager.getBuyerUid(context),
                    new NetCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to MobvistaBidResponse, and a reply of any other type
                    // throws here.
                    dispatchResponse((MobvistaBidResponse) response);
                }

                /** 交给 ThreadHelper 调度响应的处理 */
                public void dispatchResponse(MobvistaBidResponse response) {
                    // Handling is moved to the UI thread before isTimeOut is read and the loader
                    // is advanced.
                    ThreadHelper.runOnUi(() -> processResponse(response));
                }

                /** 真正处理响应结果 */
                private void processResponse(MobvistaBidResponse response) {
                    // Once the load has timed out, a late bid reply is dropped so it can't trigger
                    // a second success or failure.
                    if(isTimeOut) return;
                    String token = response.bidId;
                    List<MobvistaBidResponse.BidSeat> bidSeatList = response.seatBids;
                    if(bidSeatList != null && !bidSeatList.isEmpty()) {
                        // Only the first offer of the first seat is used. For example, two seats
                        // with three offers each still yield one price.
                        List<MobvistaBidResponse.BidSeat.BidOffer> offers = bidSeatList.get(0).bids;
                        if(offers != null && !offers.isEmpty()) {
                            MobvistaBidResponse.BidSeat.BidOffer offer = offers.get(0);
                            String winEcpm = offer.price;
                            // An empty price, or one Double.parseDouble rejects such as "abc",
                            // falls through to the no-bid failure below. Any exception thrown by
                            // onBidSuccess is swallowed the same way; the return skips the failure
                            // only when onBidSuccess completes.
                            if(!TextUtils.isEmpty(winEcpm)) try {
                                Double price = Double.parseDouble(winEcpm);
                                onBidSuccess(token, price, offer.noticeUrl, offer.lossUrl);
                                return;
                            } catch (Exception ignored) { }
                        }
                    }
                    // Reached when there are no seats, no offers, an empty price or an exception,
                    // with the response's noBidReason used as the code.
                    dispatchFailure(response.noBidReason, StringLookup.lookupText(""));
                }

                /** 交给 ThreadHelper 调度失败的处理 */
                private void dispatchFailure(String code, String msg) {
                    // The no-bid path and onFail both pass through this hop, so failures are
                    // handled on the UI thread like successes.
                    ThreadHelper.runOnUi(() -> processFailure(code, msg));
                }

                /** 处理请求失败的情况 */
                private void processFailure(String code, String msg) {
                    // Same timeout guard as the success path.
                    if(isTimeOut) return;
                    // The next source is started before the failure is recorded, then onBidFail
                    // pings the loss notice URL.
                    loadNext();
                    loadFailStat(code + StringLookup.lookupText("") + msg);
                    onBidFail();
                }

                @Override
                public void onFail(String msg) {
                    // Network failures use 504 as the code, so loadFailStat receives "504" joined
                    // with the message.
                    dispatchFailure(String.valueOf(504), msg);
                }
            });
        } else {
            doLoad();    //直接调用子类实现的加载
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected void reportWinNotice() {
        // Sends the win notice only in bid mode, only when a URL is set and only when bidWon is
        // true. The request's outcome is only logged.
        if(winNoticeUrl != null && property == 5) {
            if(bidWon) {
                LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("") + winNoticeUrl);
                ((NetRequest) NetRequest.builder(SceneAdCore.getContext())
                        .url(winNoticeUrl).success((Response.Listener<String>) response -> LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("")))
                        .fail((Response.ErrorListener) volleyError -> LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("")))
                        .build()).request();
            }
        }
    }

    @Override
    protected void onBidFail() {
        // A failed bid reuses the loss notice ping.
        reportLoadFailure();
    }

    /**
     * Copies a non-empty request id into the statistics bean. A null info or an empty id leaves
     * the bean's current value in place.
     */
    protected void applyPlacementInfo(PlacementInfo info) {
        if(info != null) {
            String placementRequestId = info.placementRequestId;
            if(!TextUtils.isEmpty(placementRequestId)) {
                mStatisticsAdBean.setPlacementRequestId(placementRequestId);
            }
        }
    }

    protected void reportLoadFailure() {
        // Pings the loss notice URL in bid mode when one is set. Responses and errors are only
        // logged.
        if(lossNoticeUrl != null && property == 5) {
            LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("") + lossNoticeUrl);
            ((NetRequest) NetRequest.builder(SceneAdCore.getContext())
                    .url(lossNoticeUrl).success((Response.Listener<String>) response -> LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("")))
                    .fail((Response.ErrorListener) volleyError -> LogUtils.logd(StringLookup.lookupText("") + sceneAdId, StringLookup.lookupText("")))
                    .build()).request();
        }
    }

    protected void reportShowFailure(int code, String msg) {
        // The code and message are joined with a looked-up separator for both the log and the
        // show-failure stat.
        String message = code + StringLookup.lookupText("") + msg;
        LogUtils.logi(AD_LOG_TAG, getClass().getSimpleName() + StringLookup.lookupText("") + message);
        showFailStat(message);
        // 只有两个类都能加载到时，才回调到源监听器
        boolean classesPresent = false;
        Class<?> firstClass = null;
        Class<?> secondClass = null;
        // If either lookup throws, the error is logged and classesPresent stays false, so the
        // plain listener branch below is taken.
        try {
            firstClass = Class.forName(StringLookup.lookupText(""));
            secondClass = Class.forName(StringLookup.lookupText(""));
        } catch (ClassNotFoundException e) {
            LogUtils.loge(null, StringLookup.lookupText(""));
        }
        if(firstClass != null && secondClass != null) classesPresent = true;
        // With both classes present and a proxied listener, the source listener behind the proxy
        // is notified. It gets an ErrorInfo with code and message if it implements IAdListener2,
        // and a null source listener gets nothing. Otherwise the loader's own listener gets the
        // no-argument callback.
        if(classesPresent && adListener instanceof IAdListenerProxy) {
            IAdListener sourceAdListener = ((IAdListenerProxy) adListener).getSourceListener();
            if(sourceAdListener instanceof IAdListener2) {
                ((IAdListener2) sourceAdListener).onAdShowFailed(new ErrorInfo(code, msg));
            } else if(sourceAdListener != null) {
                sourceAdListener.onAdShowFailed();
            }
        } else if(adListener != null) {
            adListener.onAdShowFailed();
        }
    }

    /**
     * Empty hook that both subclasses' onAdShow callbacks call after onAdShowed. Override it to
     * act when the ad is displayed.
     */
    protected void onAdShown() {

    }

    /**
     * Carries the SDK request id into applyPlacementInfo.
     */
    protected static class PlacementInfo {
        String placementRequestId;
        public PlacementInfo(String placementRequestId) {
            this.placementRequestId = placementRequestId;
        }
    }

}
