/*
 * Loads and shows a banner from the com.qq.e ad SDK inside the caller's banner container, plugging
 * into the loader base class's waterfall and bidding hooks. loadAd builds a UnifiedBannerView
 * whose listener forwards load, exposure, click and close events to adListener, and on failure
 * moves the chain on with loadNext. doShow attaches the loaded view to the container once. Win
 * notices, loss notices and destroy all go through the same view. fetchAdvertiserInfo reads
 * advertiser data out of the view by reflection for getAdvertisersInformation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewDestroyBinder;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广点通banner广告拉取与展示
 */
public class TencentBannerAdWorker extends GdtRewardVideoLoader {
    /**
     * Created in loadAd and used by every later call. It stays null until loadAd runs with an
     * activity.
     */
    private UnifiedBannerView bannerView;
    /**
     * Guards onNoAD so that a repeated failure callback reports, advances and records only once.
     * It is never reset for this worker.
     */
    private boolean failReported;

    public TencentBannerAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // Banner views are built on an activity. Without one the load fails at once: the error is
        // logged, the next source is tried, the fail stat is recorded, and debug builds also show
        // a toast with the scene ad id and the error.
        if (activity == null) {
            String errorMsg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);
            if (SceneAdCore.getConfig().isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + adError.getErrorCode());
                // 失败回调可能多次触发，只处理一次
                if (!failReported) {
                    reportAdEvent("", 0, 3);
                    //加载下一个广告
                    loadNext();
                    loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
                    failReported = true;
                }
            }

            @Override
            public void onADReceive() {
                // The price is read from bannerView, which is assigned below before loadAD starts
                // the request.
                updateEcpmPrice(bannerView.getECPM(), bannerView.getECPMLevel());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };

        // A non-empty bid token selects the bidding constructor; otherwise a plain position-id
        // load is made.
        if (TextUtils.isEmpty(bidToken)) {
            bannerView = new UnifiedBannerView(activity, positionId, unifiedBannerADListener);
        } else {
            bannerView = new UnifiedBannerView(activity, positionId, unifiedBannerADListener, null, bidToken);
        }
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    protected void reportBiddingWin() {
        if (bannerView != null) {
            bannerView.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (bannerView != null && params != null && params.getBannerContainer() != null) {
            // Only a view with no parent is added, so a second show call does not add it twice.
            // This worker's destroy is handed to AdViewDestroyBinder together with the container
            // and the view.
            if (bannerView.getParent() == null) {
                params.getBannerContainer().addView(bannerView);
                AdViewDestroyBinder.bind(params.getBannerContainer(), bannerView, this::destroy);
            }
        }
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable{
        return fetchAdvertiserInfo();
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int ecpm) {
        // Loss notice: logs the source type, position, winner and price, then forwards the
        // winner's price and id with reason code 1.
        if (bannerView != null) {
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
                    + StringLookup.lookupText("") + positionId
                    + StringLookup.lookupText("") + winnerSourceId
                    + StringLookup.lookupText("") + ecpm);
            bannerView.sendLossNotification(ecpm, 1, winnerSourceId);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtils.logi(null, StringLookup.lookupText(""));
        if (bannerView != null) {
            // The view is destroyed but the field is kept, so later win or loss calls still reach
            // the destroyed view.
            bannerView.destroy();
        }
    }

    /**
     * 通过反射逐层读取 banner 内部对象，取得广告主信息
     */
    protected JSONObject fetchAdvertiserInfo() throws Throwable {
        // Walks a fixed chain of declared fields, taking each name from StringLookup and opening
        // each field with setAccessible. The second hop looks two superclasses up from the
        // object's class. The last field holds a HashMap, and one entry of that map has a
        // no-argument method that returns the JSONObject. Any missing member, null link or changed
        // class layout throws, and the exception reaches callers through the throws Throwable
        // signature.
        Class<?> clazz = bannerView.getClass();
        Field field = clazz.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object target = field.get(bannerView);

        field = target.getClass().getSuperclass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        target = field.get(target);

        field = target.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        HashMap map = (HashMap) field.get(target);

        Object info = map.get(StringLookup.lookupText(""));

        Method method = info.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) method.invoke(info);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
