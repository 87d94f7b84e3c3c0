/*
 * Adds a bidding step in front of ad loading for loaders built on the bytedance openadsdk. In
 * bidding mode, loadAfterInit gets a token from the subclass and asks AdLotsRequester for a bid.
 * On the UI thread it then either stores the returned adm and price through setBiddingResult, or
 * reports a failure that moves on with loadNext. Outside bidding mode it calls loadAd directly.
 * The stored bidAdm is shared state: onBidWin writes the win price into it, and buildAdSlot and
 * subclass slots attach it with withBid. onBidLoss sends the loss notice requests, and
 * setAdvertisersEvent copies advertiser details from a subclass-supplied JSON object into the
 * statistics bean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdSdkContext;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.RequestCallback;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.obraren.vipgift.StringLookup;

/**
 * 基础支持竞价广告类
 */
public abstract class BaseBiddingAdLoader extends AdLoader {


    //竞价返回的adm
    protected String bidAdm;

    //是否开启渲染控制
    protected boolean renderControlEnabled;
    
    /**
     * Only forwards its arguments; renderControlEnabled starts false and bidAdm stays null until a
     * bid response is handled.
     */
    protected BaseBiddingAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener
            adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * Converts the inherited win price and writes it into the stored adm before the base win
     * handling runs. For example, a winPrice of 250000 becomes 250000 / 1000 / 100 = 2.5, and each
     * occurrence of the looked-up text in bidAdm is replaced by "2.5".
     */
    @Override
    protected void onBidWin() {
        //把 adm 中的价格占位替换为实际价格
        double ecpmPrice = winPrice / 1000.0 / 100.0;
        bidAdm = bidAdm.replace(StringLookup.lookupText(""), String.valueOf(ecpmPrice));
        super.onBidWin();
    }

    /**
     * 设置AdSlot 样式
     */
    protected AdSlot buildAdSlot() {


        // Screen size is the default accepted image size; splash slots may override it further
        // down.
        int screenWidth = ScreenUtils.getAppScreenWidth();
        int screenHeight;

        screenHeight = ScreenUtils.getAppScreenHeight();

        // Asks for one ad in vertical orientation with deep links allowed; the user id and media
        // extra come from the inherited reward-callback helpers.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setUserID(makeRewardCallbackUserid())
                .setMediaExtra(makeRewardCallbackExtraData())
                .setOrientation(TTAdConstant.VERTICAL);
        // Render control is only requested when the flag has been turned on; nothing in this class
        // sets it.
        if (renderControlEnabled) {
            builder.supportRenderControl();
        }
        // Attaching the adm makes this a load of the ad that won the bid. Before a bid response,
        // or outside bidding mode, bidAdm is null and the slot is a plain request.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        // Splash slots size images to the banner container once it has been laid out. A 1080x1500
        // container gives 1080x1500, and a 0x0 container falls back to the screen size. With no
        // container, the screen size set above stays.
        if (getAdSourceType() == AdSourceType.SPLASH) {
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                int width = bannerContainer.getWidth();
                int height = bannerContainer.getHeight();
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }
        }
        return builder.build();
    }

    /**
     * 创建穿山甲广告加载对象
     */
    protected TTAdNative createAdNative() {
        // Each call makes a new TTAdNative bound to this loader's context.
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * Acts only in bidding mode and when loss notice URLs were recorded. The JSON array is parsed
     * into strings and one request is sent per URL. The outcome is only logged, and a null parse
     * result sends nothing.
     */
    @Override
    protected void onBidLoss() {
        if (lossNoticeUrlsJson != null && isBiddingMode()) {
            List<String> bidLossNoticeUrls = JSON.parseArray(lossNoticeUrlsJson, String.class);
            if (bidLossNoticeUrls != null) {
                for (String bidLossNoticeUrl : bidLossNoticeUrls) {
                    LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText("") + bidLossNoticeUrl);
                    ((NetRequest) NetRequest.builder(AdSdkContext.getApplication()).url(bidLossNoticeUrl).success(response -> onBidSuccess(response)).fail(error -> onBidError(error)).build()).send();
                }
            }
        }
    }
    
    /**
     * Both notice callbacks only log; neither the response body nor the error is used.
     */
    private void onBidSuccess(String response) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
    }
    
    
    private void onBidError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

    /**
     * Outside bidding mode this goes straight to loadAd. In bidding mode an empty token ends the
     * attempt with code 504 before any network call. Otherwise the bid request's callbacks settle
     * it, either through setBiddingResult or through reportLoadFail.
     */
    @Override
    protected void loadAfterInit() {
        if (isBiddingMode()) {
            String biddingToken = getBiddingToken();

            if (TextUtils.isEmpty(biddingToken)) {
                reportLoadFail(String.valueOf(504), StringLookup.lookupText(""));
                return;
            }

            // The callback receives a CsjBidResponse typed as Object and hops to the UI thread
            // before touching loader state.
            AdLotsRequester.getInstance().requestBid(getBiddingToken(), sceneAdId, positionId, new RequestCallback() {

                @Override
                public void onSuccess(Object response) {
                    dispatch((CsjBidResponse) response);
                }

                public void dispatch(CsjBidResponse response) {
                    ThreadHelper.runOnUi(() -> handleResponse(response));
                }

                // A response that arrives after the inherited timeout flag is set is dropped.
                // Success needs a non-empty adm and a price that parses as a double, such as
                // "12.5". A price like "abc" throws, the exception is swallowed, and control falls
                // through to the failure report with the status code and description, while bidAdm
                // keeps the adm.
                private void handleResponse(CsjBidResponse response) {
                    if (isTimeOut) {
                        return;
                    }
                    bidAdm = response.adm;
                    if (!TextUtils.isEmpty(bidAdm)) {
                        try {
                            Double ecpm = Double.parseDouble(response.price);
                            List<String> noticeUrlList = response.winNoticeUrls;
                            setBiddingResult(bidAdm, ecpm, JSON.toJSONString(noticeUrlList), null);
                            return;
                        } catch (Exception ignored) {
                        }
                    }
                    String errorCode = response.statusCode;
                    String errorMsg = response.desc;
                    // An empty description is replaced by a looked-up fallback text.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? StringLookup.lookupText("") : errorMsg;
                    reportLoadFail(errorCode, errorMsg);
                }
                
                @Override
                public void onFail(String message) {
                    // Network failures reuse code 504 together with the request's message.
                    Integer errorCode = 504;
                    reportLoadFail(String.valueOf(errorCode), message);
                }
            });
        } else {
            loadAd();
        }
    }

    /**
     * All failure reports are posted to the UI thread, where successful responses are also
     * handled.
     */
    private void reportLoadFail(String errorCode, String errorMsg) {
        ThreadHelper.runOnUi(() -> handleLoadFail(errorCode, errorMsg));
    }

    /**
     * 上报报错信息
     */
    private void handleLoadFail(String errorCode, String errorMsg) {
        // A late failure after timeout is ignored. Otherwise the next source is loaded first, then
        // the failure stat records the code and message joined by a looked-up separator, and then
        // the afterLoadFail hook runs.
        if (isTimeOut) {
            return;
        }
        loadNext();
        loadFailStat(errorCode + StringLookup.lookupText("") + errorMsg);
        afterLoadFail();
    }

    /**
     * 针对拉取广告回来后获取广告信息埋点 以及重新包装数据
     */
    @Override
    protected void setAdvertisersEvent() {

        // Declared outside the try so the catch branches can still use whatever was built before a
        // failure.
        JSONObject adWareObject = null;
        try {
            // The subclass supplies this object, and anything that is not a JSONObject throws
            // ClassCastException, which the catch handles like any other failure. A missing object
            // or a missing key ends the method without touching the statistics bean.
            JSONObject advertisersInformation = (JSONObject) getAdvertisersInformation();
            if (advertisersInformation == null) {
                return;
            }
            if (!advertisersInformation.has(StringLookup.lookupText(""))) {
                return;
            }
            // The value under the looked-up key is itself parsed as JSON, and two more values from
            // the outer object are copied into it.
            adWareObject = new JSONObject(advertisersInformation.optString(StringLookup.lookupText(""), StringLookup.lookupText("")));

            adWareObject.put(StringLookup.lookupText(""), advertisersInformation.optString(StringLookup.lookupText(""), null));
            adWareObject.put(StringLookup.lookupText(""), advertisersInformation.optString(StringLookup.lookupText(""), null));

        } catch (Throwable throwable) {
            // A failure is logged, and when a reflect target exists its class name is recorded.
            // getReflectTarget returns null in this class, so nothing is recorded unless a
            // subclass overrides it.
            try {
                LogUtils.loge(null, StringLookup.lookupText(""));

                if (getReflectTarget() != null) {
                    mStatisticsAdBean.setAdReflectionAbnormalClassName(getReflectTarget().getClass().getName());
                }
            } catch (Throwable e) {
                // This runs only if the error handling itself throws: whatever adWareObject holds
                // is still copied into the bean, and then that error is rethrown to the caller.
                if (adWareObject != null) {
                    mStatisticsAdBean.setAdAppName(adWareObject.optString(StringLookup.lookupText(""), null));
                    mStatisticsAdBean.setAdAppDeveloperName(adWareObject.optString(StringLookup.lookupText(""), null));
                    mStatisticsAdBean.setAdAppPackageName(adWareObject.optString(StringLookup.lookupText(""), null));
                    mStatisticsAdBean.setAdDesc(adWareObject.optString(StringLookup.lookupText(""), null));
                    mStatisticsAdBean.setAdTitle(adWareObject.optString(StringLookup.lookupText(""), null));
                }
                throw e;
            }
            // If the failure came after adWareObject was built, execution continues and the
            // partial object still fills the bean.
            if (adWareObject == null) {
                return;
            }
        }

        // Each field is read with a null fallback, so a missing key passes null to that setter.
        mStatisticsAdBean.setAdAppName(adWareObject.optString(StringLookup.lookupText(""), null));
        mStatisticsAdBean.setAdAppDeveloperName(adWareObject.optString(StringLookup.lookupText(""), null));
        mStatisticsAdBean.setAdAppPackageName(adWareObject.optString(StringLookup.lookupText(""), null));
        mStatisticsAdBean.setAdDesc(adWareObject.optString(StringLookup.lookupText(""), null));
        mStatisticsAdBean.setAdTitle(adWareObject.optString(StringLookup.lookupText(""), null));


    }

    /**
     * Subclasses build the token from their slot; an empty result makes loadAfterInit fail with
     * 504.
     */
    protected abstract String getBiddingToken();

    /**
     * Hook that receives the loaded ad's media extra info; it does nothing here.
     */
    protected void setExtraParams(Map<String, Object> extraInfo) {
    }

    /**
     * 获取对象用来反射
     */
    protected Object getReflectTarget() {
        return null;
    }

    /**
     * Runs last in handleLoadFail; empty here.
     */
    @Override
    protected void afterLoadFail() {

    }

    /**
     * Always true for loaders built on this class.
     */
    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
