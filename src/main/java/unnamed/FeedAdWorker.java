/*
 * Loads a Sigmob native (feed) ad for one position and fits it into the shared ad-worker
 * lifecycle. loadAd builds a request and a WindNativeUnifiedAd against the host activity. On
 * success, the first returned NativeADData is wrapped in a SigmobNativeAd, stored in nativeAdData,
 * and reported through onAdLoaded; every failure path calls loadNext and then loadFailStat.
 * Showing renders through the base class, and wrapperRender pairs the style view with that wrapped
 * ad. nativeAd is kept so that resume and stop can control video playback and destroy can release
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.List;

/**
 * Sigmob信息流广告实现
 *
 */
public class FeedAdWorker extends SigmobBiddingAdLoader {
    /**
     * Holds the loader created in loadAd, which onFeedAdLoad reads its result list back from, so
     * it is assigned before its loadAd is called.
     */
    private WindNativeUnifiedAd nativeUnifiedAd;
    //Sigmob信息流广告内容对象
    private NativeADData nativeAd;

    public FeedAdWorker(Context context,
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

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    protected void loadAd() {
        //1.activity是load广告所必须参数，没有时候不能进行广告加载，需要回调给出错误信息
        //2.如果activity为null， 需要回调loadFailed
        if(activity == null){
            // Without an activity no request is built: the failure is logged, passed to loadNext
            // and loadFailStat, shown as a toast with the scene ad id in debug mode, and the
            // method returns, leaving both ad fields null.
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
            return;
        }


        //创建请求对象
        final WindNativeAdRequest request = new WindNativeAdRequest(positionId, null, 3, null);
        //创建可混合原生广告类
        nativeUnifiedAd = new WindNativeUnifiedAd(activity, request);
        //调用加载广告接口，其中参数广告监听对象
        nativeUnifiedAd.loadAd(
                new WindNativeUnifiedAd.NativeAdLoadListener() {
                                    // A null and a non-null error take the same loadNext then
                                    // loadFailStat path; only the recorded message differs, built
                                    // from the error code and the error text when an error is
                                    // present.
                                    @Override
                                    public void onError(WindAdError windAdError, final String placeId) {
                                        //作为没有广告处理，发一次下一层广告加载请求
                                        loadNext();
                                        //统计
                                        loadFailStat(windAdError != null ? windAdError.getErrorCode() + StringLookup.lookupText("") + windAdError.toString() : StringLookup.lookupText(""));
                                    }

                                    @Override
                                    public void onFeedAdLoad(String placeId) {
                                        //创建construct广告对象
                                        List<NativeADData> nativeADDataList = nativeUnifiedAd.getNativeADDataList();
                                        // A null or empty list is handled like a load error, and
                                        // when several ads come back only the first entry is kept.
                                        if(nativeADDataList != null && nativeADDataList.size() > 0){
                                            nativeAd = nativeADDataList.get(0);
                                            // nativeAdData is assigned before onAdLoaded is
                                            // reported, so wrapperRender already has the wrapped
                                            // ad when rendering follows the load.
                                            nativeAdData = new SigmobNativeAd(activity, FeedAdWorker.this, nativeAd, adListener);
                                            if(adListener != null){
                                                adListener.onAdLoaded();
                                            }
                                        }else{
                                            //作为没有广告处理，发一次下一层广告加载请求
                                            loadNext();
                                            //统计
                                            loadFailStat(StringLookup.lookupText(""));
                                        }
                                    }
        });
    }

    @Override
    protected void doShow(Activity activity){
        // Showing only renders the native view; the activity passed in is not used here.
        renderNativeView();
    }


    @Override
    protected AdStyleView wrapperRender(AdStyleView renderView) {
        // The cast holds because this class only ever assigns a SigmobNativeAd to nativeAdData.
        return new SigmobRenderWrapper(renderView, (SigmobNativeAd) nativeAdData);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //如果是视频内容，返回后需要恢复播放
        if(nativeAd != null) {
            // The null check covers a worker resumed before a successful load or after a failed
            // one.
            nativeAd.resumeVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //如果是视频内容，界面不可见的时候需要暂停播放
        if(nativeAd != null) {
            // Same guard as in onResume, so stopping a worker with no loaded ad does nothing
            // extra.
            nativeAd.pauseVideo();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if(nativeAdData != null) {
            nativeAd.destroy();
        }
        if(nativeUnifiedAd != null) {
            // The null check covers workers destroyed before loading, including the no-activity
            // path that never creates the loader.
            nativeUnifiedAd.destroy();
        }
    }
}
