/*
 * Loads a Baidu splash ad sized to the screen in dp and maps its callbacks onto the IAdListener.
 * onAdCacheSuccess counts as the load: when bidding, it first stores the SDK's ECPM level as the
 * source price, then fires onAdLoaded. onAdPresent reports the show and tells the SDK it won the
 * bid, while biddingECPMLoss tells it the loss reason. doShow needs the banner container from
 * params, and destroy frees the SDK ad after the base cleanup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

public class BaiduSplashLoader extends EcpmAdLoader {
    /**
     * Set in loadAfterInit; the listener callbacks, bidding calls and destroy read it, and several
     * of them check for null first.
     */
    private SplashAd splashAd;
    
    public BaiduSplashLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }
    
    @Override
    protected void loadAfterInit() {
        // Width and height come from the current configuration in dp, and three looked-up
        // key/value extras are added to the request.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setHeight(context.getResources().getConfiguration().screenHeightDp)
                .setWidth(context.getResources().getConfiguration().screenWidthDp)
                .addExtra(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .addExtra(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .addExtra(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .build();
        // The SDK object is given the application context rather than the loader's context.
        splashAd = new SplashAd(context.getApplicationContext(), positionId, requestParameters, new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
            
            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                // A failure records a stat with the SDK message and moves on to the next loader.
                loadFailStat(errorMsg);
                loadNext();
            }
            
            @Override
            public void onAdPresent() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                
                // Bidding success is reported when the ad is shown, using the same ECPM level the
                // SDK gives for this ad.
                if (splashAd != null) {
                    LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("")+getSource().getSourceType()+StringLookup.lookupText("")+positionId+StringLookup.lookupText("")+splashAd.getECPMLevel());
                    //上报，告知竞价结果
                    splashAd.biddingSuccess(splashAd.getECPMLevel());
                }
            }
            
            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
            
            // Left empty; the load is signalled from onAdCacheSuccess instead.
            @Override
            public void onADLoaded() {
            
            }
            
            @Override
            public void onAdCacheSuccess() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                
                // The price is set before onAdLoaded fires, so it is already in place when the
                // listener reacts; outside bidding no price is set here.
                if (isBidding()) {
                    //竞价得出的价格值
                    double price = parseEcpmPrice(splashAd.getECPMLevel());
                    setCurADSourceEcpmPrice(price);
                }
                
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
            
            @Override
            public void onAdCacheFailed() {
                
            }
            
            @Override
            public void onLpClosed() {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
            }
        });
        splashAd.load();
    }
    
    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        if (splashAd != null) {
            String reason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, StringLookup.lookupText("")+getSource().getSourceType()+StringLookup.lookupText("")+positionId+StringLookup.lookupText("") + reason);
            splashAd.biddingFail(reason);
        }
    }
    
    @Override
    protected void doShow(Activity activity) {
        // Without a container, the method logs, shows a debug toast and returns without calling
        // the listener.
        if (params.getBannerContainer() == null) {
            String msg = StringLookup.lookupText("");
            LogUtils.loge(AD_LOG_TAG, msg);
            debugToast(msg);
            return;
        }
        splashAd.show(params.getBannerContainer());
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // The base cleanup runs first, then the SDK ad is destroyed if one was created.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
