/*
 * Loads a Umeng interstitial ad and shows it in the given Activity, passing click, show-failure,
 * show and close events to the IAdListener. loadAfterInit moves on to the next source if the app
 * package name is empty. Otherwise a successful load stores the AdDisplay, attaches a close
 * listener and reports onAdLoaded. doShow registers an ad callback and shows the stored display,
 * doing nothing if none was loaded. onDestroy destroys the display and clears it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.api.UPushAdApi;
import com.umeng.union.UMUnionSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class InterstitialAdLoader extends RenderingAdLoader {

    public InterstitialAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem item, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, item, adListener, params, sceneAdId);
    }

    /**
     * Set only by a successful load; null before that and after onDestroy.
     */
    private UPushAdApi.AdDisplay adDisplay;

    @Override
     protected void doShow(Activity activity) {
        // Without a loaded display, doShow does nothing and no listener callback fires.
        if (adDisplay != null) {
            // Registered before show() so that the events from this show reach this loader's
            // listener.
            UMUnionSdk.setAdCallback(new UPushAdApi.AdCallback() {
                @Override
                public void onClicked(UPushAdApi.AdType adType) {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onFailure(UPushAdApi.AdType adType, String message) {
                    super.onFailure(adType, message);
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + message);
                    if (adListener != null) {
                        adListener.onAdShowFailed();
                    }
                }

                @Override
                public void onShow(UPushAdApi.AdType adType) {
                    LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                    if (adListener != null) {
                        adListener.onAdShowed();
                    }
                }
            });
            adDisplay.show(activity);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    protected void loadAfterInit() {
        String packageName = SceneAdCore.getParams().getAppPackageName();
        // An empty or null package name ends the load at once: the next source is tried and a
        // looked-up reason is recorded.
        if (TextUtils.isEmpty(packageName)) {
            loadNext();
            loadFailStat(StringLookup.lookupText(""));
            return;
        }
        UMUnionSdk.getApi().loadInterstitialAd(null, new UPushAdApi.AdLoadListener<UPushAdApi.AdDisplay>() {

            @Override
            public void onFailure(UPushAdApi.AdType adType, String message) {
                loadNext();
                loadFailStat(message);
            }

            @Override
            public void onSuccess(UPushAdApi.AdType adType, UPushAdApi.AdDisplay adDisplay) {
                // A null display is treated as a failed load, the same as onFailure.
                if (adDisplay == null) {
                    loadNext();
                    loadFailStat(StringLookup.lookupText(""));
                    return;
                }
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                InterstitialAdLoader.this.adDisplay = adDisplay;
                // The close listener is attached at load time, so a close is reported whichever
                // callback later showed the ad.
                InterstitialAdLoader.this.adDisplay.setAdCloseListener(new UPushAdApi.AdCloseListener() {
                    @Override
                    public void onClosed(UPushAdApi.AdType adType) {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying and clearing the display means a later doShow does nothing.
        if (adDisplay != null) {
            adDisplay.destroy();
            adDisplay = null;
        }
    }
}
