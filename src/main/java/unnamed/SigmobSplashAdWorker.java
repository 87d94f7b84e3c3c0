/*
 * Loads and shows a Sigmob splash ad for one ad position. loadAd builds a request and a
 * WindSplashAD whose listener turns Sigmob callbacks into the shared IAdListener events, then only
 * fetches the ad. doShow later displays it in the container from the worker params. A load
 * failure, or a missing activity, counts as no ad: the next loader in line is asked through
 * loadNext and the failure is recorded. loadAd must have run and the ad must have finished loading
 * before doShow has anything to show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

/**
 * Sigmob开屏广告实现
 *
 */
public class SigmobSplashAdWorker extends SigmobBiddingAdLoader {
    //开屏广告对象
    private WindSplashAD splashAd;

    public SigmobSplashAdWorker(Context context,
                              AdSource adSource,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              IAdListener adListener,
                              AdWorkerParams params,
                              String sceneAdId
    ) {
        super(context,
                adSource, positionConfigItem, adListener, params
                , sceneAdId);
    }


    /**
     * Marks this worker's ads as splash ads for the shared ad core.
     */
    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    protected void loadAd() {
        //1.activity是load广告所必须参数，没有时候不能进行广告加载，需要回调给出错误信息
        //2.如果activity为null， 需要回调loadFailed
        if(activity == null){
            // The message is a looked-up text; it is logged, recorded as the failure reason and,
            // in debug builds, shown in a toast together with the scene id.
            String errorMsg = StringLookup.lookupText("");
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            //作为没有广告处理，发一次下一层广告加载请求
            loadNext();
            //统计
            loadFailStat(errorMsg);
            //Debug模式下给出Toast提示
            if(SceneAdCore.getParams().isDebug()){
                Toast.makeText(context, StringLookup.lookupText("") + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            // Returns before any request is built, so splashAd stays null and doShow shows
            // nothing.
            return;
        }



        // The request carries only the position id, with the other two arguments left null;
        // bestWaiting is in milliseconds and is cut to whole seconds for the fetch delay, so 3500
        // becomes 3 and anything under 1000 becomes 0.
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(portionId, null, null);

        //设置广告是否允许自主手动隐藏
        splashAdRequest.setDisableAutoHideAd(false);

        //开屏广告加载等待时间，单位秒
        splashAdRequest.setFetchDelay((int) (bestWaiting / 1000));

        // The listener is created here and kept by the ad, so every later event of this ad reaches
        // adListener through it; adListener may be null, and each callback checks for that.
        splashAd = new WindSplashAD(
                activity,
                splashAdRequest,
                new WindSplashADListener() {
                    @Override
                    public void onSplashAdFailToLoad(WindAdError error,
                                                     String placementId) {
                        // Default reason when Sigmob passes no error object; otherwise the error
                        // code and the error's text are joined with a looked-up separator.
                        String errorMsg = StringLookup.lookupText("");
                        if(error != null){
                            errorMsg = error.getErrorCode() + StringLookup.lookupText("") + error.toString();
                        }

                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + errorMsg);
                        //作为没有广告处理，发一次下一层广告加载请求
                        loadNext();
                        //统计
                        loadFailStat(errorMsg);
                    }

                    @Override
                    public void onSplashAdSuccessLoad() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if(adListener != null){
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onSplashAdSuccessPresent() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if(adListener != null){
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onSplashAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if(adListener != null){
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSplashClosed() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if(adListener != null){
                            // onRewardFinish is sent before onAdClosed, the same order the reward
                            // video loader uses on close.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }
                }
        );

        // 加载广告
        splashAd.loadAdOnly();
    }

    /**
     * Shows only when loadAd produced an ad that Sigmob reports as ready; otherwise nothing
     * happens and no listener event is sent. The activity argument is not used, because the ad was
     * bound to the activity given at load time.
     */
    @Override
    protected void doShow(Activity activity) {
        //需要校验对象是否有广告，有广告才进行展示
        if (splashAd != null && splashAd.isReady()) {
            splashAd.showAd(params.getBannerContainer());
        }

    }
}
