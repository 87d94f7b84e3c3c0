/*
 * Base loader for reward video ads from the GDT SDK (com.qq.e) on top of BaseAdLoader, with
 * subclasses supplying bid win and loss reporting. When property is 5 and the configured bidding
 * mode is 1, loadAfterInit asks AdRequestClient for a bid using the SDK buyer id. On the UI thread
 * it then either hands the first bid's price, divided by 100, to handleBidResult, or falls through
 * to loadNext with a failure stat and event 4. Any other property or mode clears fallbackPrice and
 * s2sPrice. createRewardVideoAd builds the SDK ad, using the bid token when there is one, and
 * attaches server-side verification data. The same property and mode pair gates the
 * macro-substituted report requests in reportEcpmUrl and reportAdEvent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.AdRenderWrapper;
import com.obraren.sceneadsdk.adcore.ad.data.result.AdStyleViewWrapper;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdSourceTypeUtils;
import com.obraren.sceneadsdk.adcore.ad.loader.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdLoaderConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetRequestCallback;
import com.obraren.sceneadsdk.base.net.NetStringRequest;
import com.obraren.sceneadsdk.base.utils.device.AdSourceNameUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.gdtcore.GDTSource;
import com.obraren.vipgift.StringLookup;

import java.util.List;

import org.json.JSONObject;

/**
 * 广点通激励视频加载器
 */
public abstract class GdtRewardVideoLoader extends BaseAdLoader {

    /**
     * 广点通激励视频广告/视频广告-加载器常量
     */
    public interface LoaderConstants {
        /**
         * 1
         */
        int VALUE_ONE = 1;
        /**
         *   2
         */
        int VALUE_TWO = 2;
        /**
         *   3
         */
        int VALUE_THREE = 3;
        /**
         *   4
         */
        int VALUE_FOUR = 4;
        /**
         *   5
         */
        int VALUE_FIVE = 5;
        /**
         *   -1
         */
        int VALUE_NEGATIVE_ONE = -1;
    }

    /**
     * Macro tokens replaced in report URLs: PLACEHOLDER_ECPM in both rewardUrl and reportUrl, and
     * the source and event tokens only in reportUrl inside reportAdEvent.
     */
    private static final String PLACEHOLDER_ECPM = StringLookup.lookupText("");
    private static final String PLACEHOLDER_SOURCE = StringLookup.lookupText("");
    private static final String PLACEHOLDER_EVENT = StringLookup.lookupText("");

    /**
     * 竞价模式
     */
    protected final int biddingMode = AdLoaderConfig.getInstance().getBiddingMode();

    /**
     * 上下文
     */
    protected Activity activity;

    /**
     * 构造函数.
     *
     * @param context                上下文.
     * @param adSource               广告数据对象.
     * @param positionConfigItem     广告位数据对象.
     * @param adListener             监听器.
     * @param adWorkerParams         广告请求参数.
     * @param sceneAdId              场景广告位id.
     */

    public GdtRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);

        // Resolves the Activity behind the given context and falls back to the top activity when
        // the context has none; if both are null, isSupportCache returns false.
        this.activity = ActivityUtils.getActivityByContext(context);
        if (this.activity == null) {
            this.activity = ActivityUtils.getTopActivity();
        }
    }

    @Override
    protected boolean isBiddingModeS2s() {
        // Mode 1 is the server-to-server case: it selects the network bid path in loadAfterInit
        // and stops biddingECPMWin and biddingECPMLoss from calling the subclass hooks.
        return biddingMode == LoaderConstants.VALUE_ONE;
    }

    @Override
    protected void loadAfterInit() {
        // Only property 5 combined with biddingMode 1 requests a server bid; every other
        // combination clears both stored prices and calls resetPrices instead.
        if (this.property == LoaderConstants.VALUE_FIVE) {
            if (biddingMode == LoaderConstants.VALUE_ONE) {
                // The SDK buyer id is sent with the GDT app id and the position id so the server
                // can price this slot.
                String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId();
                AdRequestClient.getInstance().requestAd(getGdtAppId(), positionId, buyerId, new NetRequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleBid((BidResponse) response);
                    }

                    public void handleBid(BidResponse response) {
                        // The response is posted to the UI thread through ThreadHelper before any
                        // loader state is read or changed.
                        ThreadHelper.runOnUi(() -> reportBid(response));
                    }

                    private void reportBid(BidResponse response) {
                        // Once isTimeOut is set, a late response is ignored, so neither
                        // handleBidResult nor the error path runs for it.
                        if (isTimeOut) {
                            return;
                        }
                        String token = response.token;
                        List<BidResponse.SeatBid> seatBid = response.seatBid;
                        // Only the first seat's first bid is used; an empty or null list at either
                        // level goes to the error path.
                        if (seatBid != null && !seatBid.isEmpty()) {
                            List<BidResponse.SeatBid.Bid> bids = seatBid.get(0).bid;
                            if (bids != null && !bids.isEmpty()) {
                                BidResponse.SeatBid.Bid bid = bids.get(0);
                                if (bid.price != null) {
                                    try {
                                        // The price string is divided by 100, so "1500" becomes
                                        // 15.0; a non-numeric string throws and falls through to
                                        // handleError.
                                        Double price = Double.parseDouble(bid.price) / 100.0;
                                        GdtRewardVideoLoader.this.handleBidResult(token, price, bid.nurl, bid.lurl);
                                        // Returning here skips the handleError call below, which
                                        // is reached only on a null list, empty list, null price
                                        // or unparsable price.
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // The server's nbr field becomes the status passed to loadFailStat.
                        handleError(response.nbr, StringLookup.lookupText(""));
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A network failure is reported with status 504 and the request's error
                        // message.
                        handleError(String.valueOf(504), errorMsg);
                    }

                    private void handleError(String status, String message) {
                        ThreadHelper.runOnUi(() -> reportError(status, message));
                    }

                    private void reportError(String status, String message) {
                        // Uses the same timeout guard as reportBid, so a failure that arrives
                        // after the timeout neither loads the next ad nor reports.
                        if (isTimeOut) {
                            return;
                        }
                        // 请求失败时, 加载下一个广告
                        GdtRewardVideoLoader.this.loadNext();
                        // The status and message are joined with a fixed separator into one
                        // failure string.
                        GdtRewardVideoLoader.this.loadFailStat(status + StringLookup.lookupText("") + message);
                        // Event 4 is sent with an empty source name and ecpm 0, and reportAdEvent
                        // turns ecpm 0 into an empty string in the URL.
                        GdtRewardVideoLoader.this.reportAdEvent("", 0, LoaderConstants.VALUE_FOUR);
                    }

                });
            } else {
                // Outside server bidding, both stored prices are dropped so a price from an
                // earlier load cannot carry over.
                this.fallbackPrice = null;
                this.s2sPrice = null;
                resetPrices();
            }
        } else {
            this.fallbackPrice = null;
            this.s2sPrice = null;
            resetPrices();
        }
    }

    /**
     * 更新竞价ecpm价格
     *
     * @param ecpmPrice // 优量汇原单位为分, 此处做分转元处理
     */
    protected void updateEcpmPrice(int ecpmPrice, String ecpmLevel) {
        // Three cases: server bidding uses the stored s2sPrice, other bidding modes with property
        // 5 divide ecpmPrice by 100 (1234 becomes 12.34, and -1 is skipped), and any other
        // property parses ecpmLevel ("12.5" becomes 12.5).
        if (this.property == LoaderConstants.VALUE_FIVE) {
            if (biddingMode == LoaderConstants.VALUE_ONE) {
                // When no bid price was stored, the current ecpm is left unchanged.
                if (s2sPrice != null) {
                    setCurADSourceEcpmPrice(s2sPrice);
                }
            } else {
                if (ecpmPrice != LoaderConstants.VALUE_NEGATIVE_ONE) {
                    // 分转元
                    double price = (double) ecpmPrice / 100;
                    setCurADSourceEcpmPrice(price);
                }
            }
        } else {
            try {
                // A null or non-numeric ecpmLevel throws and is caught, leaving the price unset.
                double price = Double.valueOf(ecpmLevel);
                setCurADSourceEcpmPrice(price);
            } catch (Exception ignore) {
            }
        }
    }


    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceTypeUtils.getAdSourceType(this);
    }

    public String getGdtAppId() {
        // Casts the source to GDTSource, so a loader attached to any other source type throws
        // ClassCastException here.
        return ((GDTSource) getSource()).getAppId();
    }

    @Override
    public boolean isSupportCache() {
        // Caching is offered only when the constructor resolved an Activity.
        return activity != null;
    }

    @Override
    protected AdStyleView wrapperRender(AdStyleView originalView) {
        return new AdStyleViewWrapper(originalView);
    }

    @Override
    protected AdRender wrapperRender(AdRender originalScene) {
        return new AdRenderWrapper(originalScene);
    }


    protected RewardVideoAD createRewardVideoAd(Context appContext, String positionId, RewardVideoADListener rewardVideoADListener, String bidToken) {
        RewardVideoAD rewardVideoAD;
        // A null or empty token creates a plain ad; otherwise the five-argument constructor is
        // passed true and the token, so the SDK loads against that bid.
        if (TextUtils.isEmpty(bidToken)) {
            rewardVideoAD = new RewardVideoAD(appContext, positionId, rewardVideoADListener);
        } else {
            rewardVideoAD = new RewardVideoAD(appContext, positionId, rewardVideoADListener, true, bidToken);
        }
        // The reward callback user id and extra data come from the base loader and are attached
        // before the ad is returned, so they apply to this ad's reward verification.
        ServerSideVerificationOptions verificationOptions = new ServerSideVerificationOptions.Builder()
                .setUserId(makeRewardCallbackUserid())
                .setCustomData(makeRewardCallbackExtraData())
                .build();
        rewardVideoAD.setServerSideVerificationOptions(verificationOptions);
        return rewardVideoAD;
    }

    /**
     * 《广点通》广告主信息
     */
    @Override
    protected void setAdvertisersEvent() {
        // adInfo stays null unless information exists, and the finally block copies fields only
        // when it is non-null.
        JSONObject adInfo = null;
        try {
            // A non-JSONObject value throws ClassCastException, which the Throwable catch logs.
            JSONObject advertisersInformation = (JSONObject) getAdvertisersInformation();
            if (advertisersInformation != null) {
                adInfo = new JSONObject();
                adInfo.put(StringLookup.lookupText(""),
                        advertisersInformation.optString(StringLookup.lookupText(""), null));
                adInfo.put(StringLookup.lookupText(""),
                        advertisersInformation.optString(StringLookup.lookupText(""), null));
                adInfo.put(StringLookup.lookupText(""),
                        advertisersInformation.optString(StringLookup.lookupText(""), null));

                //需要将字符串转换成json对象才能结构化获取对应字段
                JSONObject advDesJson = new JSONObject(advertisersInformation.optString(StringLookup.lookupText(""),
                        StringLookup.lookupText("")));
                // The last two fields are read from a nested JSON object stored as a string; if
                // that string is invalid, the JSONObject constructor throws and these puts are
                // skipped.
                adInfo.put(StringLookup.lookupText(""),
                        advDesJson.optString(StringLookup.lookupText(""), null));
                adInfo.put(StringLookup.lookupText(""),
                        advDesJson.optString(StringLookup.lookupText(""), null));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.loge(null, StringLookup.lookupText(""));
        } finally {
            // Because the copy runs in finally, fields put before a failure are still copied into
            // mStatisticsAdBean, and the missing ones come out as null.
            if (adInfo != null) {
                /** 广告app名称 */
                mStatisticsAdBean.setAdAppName(adInfo.optString(StringLookup.lookupText(""), null));
                /** 广告app开发者 */
                mStatisticsAdBean.setAdAppDeveloperName(adInfo.optString(StringLookup.lookupText(""), null));
                /** 广告app包名 */
                mStatisticsAdBean.setAdAppPackageName(adInfo.optString(StringLookup.lookupText(""), null));
                /** 广告描述 */
                mStatisticsAdBean.setAdDesc(adInfo.optString(StringLookup.lookupText(""), null));
                /** 广告标题 */
                mStatisticsAdBean.setAdTitle(adInfo.optString(StringLookup.lookupText(""), null));
            }
        }
    }

    @Override
    protected void biddingECPMWin(AdLoader loader) {
        super.biddingECPMWin(loader);
        // The subclass is told of a win only in bidding mode that is not server-to-server.
        if (isBiddingMode() && !isBiddingModeS2s()) {
            reportBiddingWin();
        }
    }

    @Override
    protected void biddingECPMLoss(AdLoader loader) {
        super.biddingECPMLoss(loader);
        if (isBiddingMode() && !isBiddingModeS2s()) {
            // The winner id is one of two values, chosen by comparing the winning loader's source
            // type with a fixed type string, and it is passed with lossPrice.
            String winnerSourceId = loader.getSource().getSourceType().equals(StringLookup.lookupText("")) ?
                    StringLookup.lookupText("") : StringLookup.lookupText("");
            onBiddingPriceReady(winnerSourceId, this.lossPrice);
        }
    }

    /**
     * 竞价失败时上报竞价结果
     */
    protected abstract void onBiddingPriceReady(String winnerSourceId, int ecpm);

    /**
     * sdk 上报优量汇赢得竞争
     */
    protected abstract void reportBiddingWin();

    @Override
    protected void reportEcpmUrl() {
        // Without a rewardUrl nothing is reported.
        if (rewardUrl == null) {
            return;
        }
        // rewardUrl is overwritten with the substituted value, so a later call finds the macro
        // already replaced; ecpm 850 puts "850" in the URL, and ecpm 0 puts an empty string.
        if (this.property == LoaderConstants.VALUE_FIVE && biddingMode == LoaderConstants.VALUE_ONE) {
            // 上报地址ecpm宏替换
            rewardUrl = rewardUrl.replace(PLACEHOLDER_ECPM, ecpm == 0 ? "" : String.valueOf(ecpm));
            LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText("") + rewardUrl);
            ((NetStringRequest) NetStringRequest.builder(SceneAdCore.getApplication())
                    .url(rewardUrl)
                    .success(response -> logReportResponse(response))
                    .fail(e -> logReportError(e))
                    .build()).execute();
        }
    }

    /**
     * Only logs that the request succeeded; the response body is not inspected.
     */
    private void logReportResponse(String response) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""),
                StringLookup.lookupText(""));
    }

    /**
     * Logs the failure, and the request is not retried.
     */
    private void logReportError(VolleyError e) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

    @Override
    protected void reportSourceEvent() {
        // 广告源平台
        String sourceType = loader.getSource().getSourceType();
        String source = AdSourceNameUtils.getName(sourceType);
        // Sends event 1 with the display name of the loader's source type and this loader's
        // lossPrice.
        reportAdEvent(source, this.lossPrice, LoaderConstants.VALUE_ONE);
    }

    /**
     * 上报广告事件
     *
     * @param sourceName 广告源名称
     * @param ecpm       ecpm
     * @param event      事件类型
     */
    protected void reportAdEvent(String sourceName, int ecpm, int event) {
        // Unlike rewardUrl, reportUrl is never modified, so each call substitutes into a fresh
        // copy and can be repeated with different events.
        if (reportUrl == null) {
            return;
        }
        // Same gate as reportEcpmUrl: reports go out only for property 5 under server bidding.
        if (this.property == LoaderConstants.VALUE_FIVE && biddingMode == LoaderConstants.VALUE_ONE) {
            // 上报地址ecpm宏替换
            String url = reportUrl.replace(PLACEHOLDER_ECPM, ecpm == 0 ? "" :
                    String.valueOf(ecpm)).replace(PLACEHOLDER_SOURCE, sourceName).replace(PLACEHOLDER_EVENT, String.valueOf(event));
            // Logs the fully substituted URL before sending it.
            LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText("") + url);
            ((NetStringRequest) NetStringRequest.builder(SceneAdCore.getApplication())
                    .url(url)
                    .success(response -> logAdEvent(response))
                    .fail(e -> logAdEventError(e))
                    .build()).execute();
        }
    }

    /**
     * Success only logs, and the response is ignored.
     */
    private void logAdEvent(String response) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

    /**
     * Failure only logs.
     */
    private void logAdEventError(VolleyError e) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

}
