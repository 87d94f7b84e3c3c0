/*
 * Loads a Oneway splash ad once the base ActivityAdLoader has initialised and an Activity is
 * available. Readiness, show, click and finish events go to adListener, and any error falls
 * through to the next source. doShow waits 500 ms on the UI thread before rendering into the
 * container from params. destroy releases the SDK ad before the base class cleans up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * OneWay开屏广告
 *
 */
public class OnewaySplashAdLoader extends ActivityAdLoader {
    /**
     * Created in loadAfterInit and used by showSplash and destroy; it is null until a load has
     * run.
     */
    private OWSplashAd splashAd;

    public OnewaySplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Without an available Activity nothing is loaded and no listener is called from here.
        if (!checkActivityAvailable()){return;}
        OWSplashAdListener listener = new OWSplashAdListener() {
            @Override
            public void onAdReady() {
                if (adListener != null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdShow() {
                if (adListener != null){
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdError(OnewaySdkError error, String msg) {
                loadNext();
                // Errors count as no fill: the next source is tried and the failure is recorded
                // with code -100 and the SDK message.
                loadFailStat(-100,msg);
            }

            @Override
            public void onAdFinish() {
                if (adListener != null){
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClick() {
                if (adListener != null){
                    adListener.onAdClicked();
                }
            }
        };
        splashAd = new OWSplashAd(activity,positionId,listener);
        splashAd.loadSplashAd();
    }

    @Override
    protected void doShow(Activity activity) {
        // Rendering is posted to the UI thread 500 ms later rather than run at once.
        ThreadHelper.runOnUiDelayed(()-> OnewaySplashAdLoader.this.showSplash(),500L);
    }
    private void showSplash(){
        splashAd.showSplashAd(params.getBannerContainer());
    }

    @Override
    public void destroy() {
        if (splashAd != null){
            splashAd.destory();
        }
        super.destroy();
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }
}
