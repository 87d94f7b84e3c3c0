/*
 * Loads one native express ad from the ad SDK for this slot, sizes it to the banner container's
 * usable width, and passes the SDK's load, exposure, click and close callbacks on to the shared ad
 * listener. loadAd must run first: it keeps the first returned view in adView, which doShow, the
 * bidding win and loss reports and the reflective info reader all use. A null or empty result, or
 * an SDK error, goes to loadNext so the next source can try. doShow wraps the view in a centered
 * FrameLayout inside the container and ties its destroy to the release of that wrapper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewReleaseHelper;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class NativeExpressAdWorker extends GdtRewardVideoLoader {
    /**
     * Set only in onADLoaded and null until a load succeeds; every method here except getRawAdInfo
     * checks it for null before use.
     */
    private NativeExpressADView adView;

    public NativeExpressAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // Render, overlay and left-application callbacks only log; the load, exposure, click,
        // close and no-ad callbacks change state or notify the listener.
        NativeExpressAD.NativeExpressADListener expressAdListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // A null or empty list counts as no fill: loadNext moves on, loadSucceed is left
                // unchanged and onAdLoaded is never called.
                if (adList == null || adList.isEmpty()) {
                    loadNext();
                    return;
                }
                // loadAD(1) asks for a single ad, so only the first element is kept.
                adView = adList.get(0);

                AdData adData = adView.getBoundData();
                // The price is updated only when bound data exists; otherwise the eCPM stays as it
                // was.
                if(adData != null){
                    updateEcpmPrice(adData.getECPM(), adData.getECPMLevel());
                }

                // The flag is set before the listener is told, so the listener already sees the
                // worker as loaded.
                loadSucceed = true;

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                reportAdEvent("", 0, 3);

                // loadNext runs before the failure is recorded; the stat text joins the error
                // code, a looked-up text and the error message.
                loadNext();
                loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
            }
        };

        //当前是否包含activity，有传就用activity，没传用application的
        Context loadContext = application;
        if (activity != null) {
            loadContext = activity;
        }

        // The 320 dp fallback applies when there is no container, or when it has no positive inner
        // width yet, for example before layout, when its width is 0.
        int defaultWidth = 320;
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            // For example, a 1080 px container with 30 px padding on each side gives 1020 px, and
            // px2dp turns that into 340 dp at a density of 3.
            int realMeasureWidth = bannerContainer.getWidth() - bannerContainer.getPaddingLeft() - bannerContainer.getPaddingRight();
            if (realMeasureWidth > 0) {
                defaultWidth = SizeUtils.px2dp(realMeasureWidth);
            }
        }

        NativeExpressAD expressAd;
        // A non-empty bidToken selects the constructor that takes the bid token; -2 as the height
        // asks the SDK for automatic height.
        if (TextUtils.isEmpty(bidToken)) {
            expressAd = new NativeExpressAD(loadContext, new ADSize(defaultWidth, -2), positionId, expressAdListener);
        } else {
            expressAd = new NativeExpressAD(loadContext, new ADSize(defaultWidth, -2), positionId, expressAdListener, bidToken);
        }

        //设置声音的配置参数
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        expressAd.loadAD(1);
    }

    @Override
    protected void reportBiddingWin() {
        if(adView != null){
            // Reports the stored biddingEcpm as the winning price; nothing is sent if no ad has
            // loaded.
            adView.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int adBiddingPrice) {
        if (adView != null) {
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType() + StringLookup.lookupText("") + positionId + StringLookup.lookupText("") + winnerSourceId + StringLookup.lookupText("") + adBiddingPrice);
            // The loss notice carries the winning price and the winner's source id.
            adView.sendLossNotification(adBiddingPrice, 1, winnerSourceId);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // The getParent check keeps repeated doShow calls from adding the same view again, which
        // would make addView throw IllegalStateException.
        if (adView != null && adView.getParent() == null && params != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                // render is requested before the view is attached; its success or failure
                // callbacks only log.
                adView.render();
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout viewWrap = new FrameLayout(activity);
                flp.gravity = Gravity.CENTER;
                // The wrapper fills the container's width and is centered; the ad inside it wraps
                // its content and is centered in the wrapper.
                bannerContainer.addView(viewWrap, flp);

                flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.CENTER;
                viewWrap.addView(adView, flp);

                // The ad view is destroyed when the helper releases the wrapper.
                AdViewReleaseHelper.bindRelease(viewWrap, adView, () -> destroyAdView());
            }
        }
    }

    private void destroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Returns the JSON read by getRawAdInfo; any reflection error is thrown to the caller.
        return getRawAdInfo();
    }

    /**
     * Reads the raw ad info JSON from the SDK's internal objects via reflection.
     */
    protected JSONObject getRawAdInfo() throws Throwable {
        // Needs a loaded adView. It reads a field on adView's class, then a field declared two
        // superclasses above that value's class, then a field on the next value, and finally calls
        // a no-argument method whose result is cast to JSONObject. A missing field or method
        // throws.
        Field firstLevelField = adView.getClass().getDeclaredField(StringLookup.lookupText(""));
        firstLevelField.setAccessible(true);
        Object firstLevel = firstLevelField.get(adView);
        Class clazz = firstLevel.getClass().getSuperclass().getSuperclass();
        // Null is returned only when the first value's class sits directly under Object.
        if(clazz == null){
            return null;
        }
        Field secondLevelField = clazz.getDeclaredField(StringLookup.lookupText(""));
        secondLevelField.setAccessible(true);
        Object secondLevel = secondLevelField.get(firstLevel);
        Field thirdLevelField = secondLevel.getClass().getDeclaredField(StringLookup.lookupText(""));
        thirdLevelField.setAccessible(true);
        Object thirdLevel = thirdLevelField.get(secondLevel);
        Method infoMethod = thirdLevel.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) infoMethod.invoke(thirdLevel);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // True because onADLoaded feeds the SDK's eCPM into updateEcpmPrice.
        return true;
    }
}
