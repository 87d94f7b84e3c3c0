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

public class BaiduSplashLoader extends EcpmAdLoader {
    private SplashAd splashAd;
    
    public BaiduSplashLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }
    
    @Override
    protected void loadAfterInit() {
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setHeight(context.getResources().getConfiguration().screenHeightDp)
                .setWidth(context.getResources().getConfiguration().screenWidthDp)
                .addExtra(com.obraren.vipgift.d.b(""), com.obraren.vipgift.d.b(""))
                .addExtra(com.obraren.vipgift.d.b(""), com.obraren.vipgift.d.b(""))
                .addExtra(com.obraren.vipgift.d.b(""), com.obraren.vipgift.d.b(""))
                .build();
        splashAd = new SplashAd(context.getApplicationContext(), positionId, requestParameters, new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.logi(AD_LOG_TAG, com.obraren.vipgift.d.b(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
            
            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.loge(AD_LOG_TAG, com.obraren.vipgift.d.b("") + errorMsg);
                loadFailStat(errorMsg);
                loadNext();
            }
            
            @Override
            public void onAdPresent() {
                LogUtils.logi(AD_LOG_TAG, com.obraren.vipgift.d.b(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                
                if (splashAd != null) {
                    LogUtils.logd(AD_LOG_TAG, com.obraren.vipgift.d.b("")+getSource().getSourceType()+com.obraren.vipgift.d.b("")+positionId+com.obraren.vipgift.d.b("")+splashAd.getECPMLevel());
                    //上报，告知竞价结果
                    splashAd.biddingSuccess(splashAd.getECPMLevel());
                }
            }
            
            @Override
            public void onAdClick() {
                LogUtils.logi(AD_LOG_TAG, com.obraren.vipgift.d.b(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
            
            @Override
            public void onADLoaded() {
            
            }
            
            @Override
            public void onAdCacheSuccess() {
                LogUtils.logi(AD_LOG_TAG, com.obraren.vipgift.d.b(""));
                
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
                LogUtils.logi(AD_LOG_TAG, com.obraren.vipgift.d.b(""));
            }
        });
        splashAd.load();
    }
    
    @Override
    protected void biddingECPMLoss(AdLoader adLoader) {
        super.biddingECPMLoss(adLoader);
        if (splashAd != null) {
            String reason = getBiddingFailReason();
            LogUtils.logd(AD_LOG_TAG, com.obraren.vipgift.d.b("")+getSource().getSourceType()+com.obraren.vipgift.d.b("")+positionId+com.obraren.vipgift.d.b("") + reason);
            splashAd.biddingFail(reason);
        }
    }
    
    @Override
    protected void doShow(Activity activity) {
        if (params.getBannerContainer() == null) {
            String msg = com.obraren.vipgift.d.b("");
            LogUtils.loge(AD_LOG_TAG, msg);
            debugToast(msg);
            return;
        }
        splashAd.show(params.getBannerContainer());
    }
    
    @Override
    public void destroy() {
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
