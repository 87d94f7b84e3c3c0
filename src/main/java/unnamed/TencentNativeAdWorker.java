/*
 * Loads a single native feed ad from the com.qq.e ad SDK and wraps it in TencentNativeAdData for
 * the shared rendering path. Bidding notices and lifecycle calls are routed to the raw ad data.
 * loadAd asks the SDK for one ad, and the first returned item becomes both adData and the wrapped
 * nativeAdData. doShow swaps in a wrapped listener and renders through renderNativeInteraction.
 * onResume and onDestroy pass through to adData.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.TencentNativeAdData;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerWrapper;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 广点通信息流广告拉取与展示
 */
public class TencentNativeAdWorker extends GdtRewardVideoLoader {
    /**
     * Holds the first ad from the last successful load. It stays null before a load and when the
     * list comes back empty.
     */
    private NativeUnifiedADData adData;

    public TencentNativeAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAd() {
        NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list moves on to the next source without reporting an event or a
                // fail stat.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }

                adData = list.get(0);
                updateEcpmPrice(adData.getECPM(), adData.getECPMLevel());
                // The wrapper receives adData, the scene ad id, the source type, the position and
                // adListener. doShow later replaces its listener.
                nativeAdData = new TencentNativeAdData(adData, sceneAdId, getSource().getSourceType(), positionId, adListener);
                loadSucceed = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                reportAdEvent("", 0, 3);
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + StringLookup.lookupText("") + adError.getErrorMsg());
            }
        };
        NativeUnifiedAD nativeUnifiedAD;
        if (TextUtils.isEmpty(bidToken)) {
            // Built on the application context, so unlike the banner and interstitial workers this
            // load makes no activity check.
            nativeUnifiedAD = new NativeUnifiedAD(application, positionId, nativeADUnifiedListener);
        } else {
            nativeUnifiedAD = new NativeUnifiedAD(application, positionId, nativeADUnifiedListener, bidToken);
        }
        // Requests exactly one ad, which is why onADLoaded uses only index 0.
        nativeUnifiedAD.loadData(1);
    }


    @Override
    protected void doShow(Activity activity) {
        if (nativeAdData != null) {
            // Wraps adListener in an AdListenerWrapper with a null second argument. The override
            // only calls super, so it adds nothing to the wrapper's own behaviour.
            nativeAdData.setAdListener(new AdListenerWrapper(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                }
            });
        }
        renderNativeInteraction(activity);
    }

    @Override
    protected void reportBiddingWin() {
        if (adData != null) {
            adData.sendWinNotification(biddingEcpm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adData != null) {
            // The raw data is destroyed after the parent's teardown. The field is kept, so later
            // bidding calls still reach it.
            adData.destroy();
        }
    }

    @Override
    protected void onBiddingPriceReady(String winnerSourceId, int ecpm) {
        if (adData != null) {
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("") + getSource().getSourceType()
                    + StringLookup.lookupText("") + positionId
                    + StringLookup.lookupText("") + winnerSourceId
                    + StringLookup.lookupText("") + ecpm);
            adData.sendLossNotification(ecpm, 1, winnerSourceId);
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable{
        return fetchAdvertiserInfo();
    }

    protected JSONObject fetchAdvertiserInfo() throws Throwable{
        // Makes two declared-field hops from adData, then calls a no-argument method declared on
        // the inner object's superclass to get the JSONObject. The names come from StringLookup,
        // and any missing member or null link throws.
        Class<?> clazz = adData.getClass();
        Field field = clazz.getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object dataHolder = field.get(adData);

        field = dataHolder.getClass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object innerData = field.get(dataHolder);

        Class<?> innerClass = innerData.getClass();
        Method jsonMethod = innerClass.getSuperclass().getDeclaredMethod(StringLookup.lookupText(""));

        return (JSONObject) jsonMethod.invoke(innerData);
    }
}
