/*
 * Loads and shows a splash ad through MBSplashHandler, building on the shared loader in
 * MobvistaBaseAdLoader. loadAd creates the handler and attaches two listeners. The load listener
 * reports success or falls through to the next source. The show listener forwards shows, clicks
 * and dismissals to adListener. loadAd then preloads, by bid token when one is set. doShow later
 * renders into the container from params with the same token choice, and the lifecycle methods
 * pass resume, pause and destroy on to the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.ref.WeakReference;

public class MobvistaSplashAdLoader extends MobvistaBaseAdLoader {

    /**
     * Created in loadAd and kept for doShow and the lifecycle calls; it stays null until a load
     * with an Activity has run, hence the null checks.
     */
    private MBSplashHandler splashHandler;

    public MobvistaSplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    public boolean isSupportCache() {
        // Caching and preloading both need the Activity the handler is built from; without one,
        // loadAd only fails over to the next source.
        return activity!=null;
    }

    @Override
    public boolean isSupportPreLoad() {
        return activity!=null;
    }

    @Override
    protected void loadAd() {
        // A missing Activity counts as no fill: the next source is tried, the failure is recorded
        // and, in debug builds only, a toast shows the scene ad id with the message.
        if (activity == null) {
            String msg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, msg);
            loadNext();
            loadFailStat(msg);
            if (SceneAdCore.isDebug()) {
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        splashHandler = new MBSplashHandler(activity, portionId, portionId2, false, 5);
        splashHandler.setLoadTimeOut(8L);

        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // The request id stays null if the handler was cleared before this callback, and
                // the placement info is then applied with null; either way it is applied before
                // onAdLoaded is sent.
                String requestId=null;
                if (splashHandler!=null) {
                    requestId = splashHandler.getRequestId();
                }
                applyPlacementInfo(new PlacementInfo(requestId));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int reqType) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                // A failed load falls through to the next source and records reqType joined with
                // the SDK's message.
                loadNext();
                loadFailStat(reqType + StringLookup.lookupText("") + msg);

            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean zoomOut) {

            }
        });

        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                onAdShown();

            }

            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String msg) {
                // The SDK gives only a message here, so the failure is reported with code -1.
                reportShowFailure(-1, msg);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int type) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("")+type);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long time) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("")+time);

            }

            @Override
            public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

            }
        });
        // An empty or null bidToken means a plain preload; otherwise the preload is made for that
        // token. doShow repeats the same choice, so the two must stay in step.
        if (TextUtils.isEmpty(bidToken)) {
            splashHandler.preLoad();
        } else {
            splashHandler.preLoadByToken(bidToken);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    protected void doShow(Activity activity) {
        // The ad is shown only when a container is given; without one the call does nothing and no
        // listener hears of it.
        if (params != null && params.getBannerContainer() != null) {
            // Passes the SDK a weak reference to the showing Activity, so the SDK does not keep
            // that Activity alive.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(new WeakReference<>(activity));
            if (TextUtils.isEmpty(bidToken)) {
                splashHandler.show(params.getBannerContainer());
            } else {
                splashHandler.show(params.getBannerContainer(), bidToken);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded only once a handler exists, that is after loadAd passed
        // its Activity check.
        if (splashHandler != null) {
            splashHandler.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashHandler != null) {
            splashHandler.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashHandler != null) {
            splashHandler.onDestroy();
        }
    }
    @Override
    public void destroy() {
        super.destroy();
        if (splashHandler != null) {
            splashHandler.onDestroy();
        }
    }

}
