/*
 * Loads a template interaction ad through the bytedance SDK, sized by the position's ad style, and
 * shows it in an activity. The bidding token comes from the base slot, but loadAd builds its own
 * slot with a fixed 350-wide express view and attaches the stored bid adm when there is one. A
 * loaded ad is reported only after render() succeeds; errors, an empty list or a failed render
 * move on with loadNext. Advertiser details for statistics are read by reflection from the ad
 * object, and destroy releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.DownloadListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

import com.obraren.vipgift.StringLookup;

/**
 * 模板广告类
 */
public class ExpressAdLoader extends BaseBiddingAdLoader {

    /**
     * Holds the first loaded ad. It is null before loading and after destroy, and then doShow does
     * nothing.
     */
    private TTNativeExpressAd nativeExpressAd;

    //广告宽高比
    private int adStyle;

    public ExpressAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem
            positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        // Read once at construction; getExpressHeight uses this stored value.
        adStyle = positionConfigItem.getAdStyle();
    }

    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }

    @Override
    protected void loadAd() {
        // Unlike buildAdSlot, this slot sets no user id, media extra, orientation or render
        // control.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, getExpressHeight(350))
                .setImageAcceptedSize(640, 320);
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        createAdNative().loadInteractionExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + code + StringLookup.lookupText("") + message);
                // Here the failure stat is recorded before loadNext runs.
                loadFailStat(code + StringLookup.lookupText("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list counts as no fill and moves on without a failure stat.
                if (list == null || list.size() == 0) {
                    loadNext();
                    return;
                }

                // Only the first ad is kept, even if the SDK returns more.
                nativeExpressAd = list.get(0);

                //获取广告信息 并且处理下数据
                setExtraParams(nativeExpressAd.getMediaExtraInfo());

                nativeExpressAd.setDownloadListener(new DownloadListener(ExpressAdLoader.this));

                nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.loge(AD_LOG_TAG, StringLookup.lookupText("") + msg);
                        // A render failure moves on to the next source without calling adListener
                        // or recording a failure stat.
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
                // onAdLoaded fires from onRenderSuccess, so callers learn of the ad only after it
                // has rendered.
                nativeExpressAd.render();
            }
        });
    }

    /**
     * Gives the height for a width by ad style, using integer division. With width 350, style 52
     * gives 350, style 53 gives 350 / 3 * 2 = 232, style 54 gives 350 / 2 * 3 = 525, and any other
     * style gives 0.
     */
    private int getExpressHeight(int width) {
        if (adStyle == 52) {
            //1:1
            return width;
        } else if (adStyle == 53) {
            //3:2
            return width / 3 * 2;
        } else if (adStyle == 54) {
            //2:3
            return width / 2 * 3;
        } else {
            return 0;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (nativeExpressAd != null && activity != null) {
            nativeExpressAd.showInteractionExpressAd(activity);
        }
    }
    
    @Override
    protected Object getAdvertisersInformation() throws Throwable{
        return getReflectedInfo();
    }

    /**
     * Reads a field declared on the ad's own runtime class, not on its superclasses. It then calls
     * a no-argument method declared on that field's value and casts the result to JSONObject. A
     * missing field or method, or a null ad, throws, and setAdvertisersEvent catches it.
     */
    protected JSONObject getReflectedInfo() throws Throwable {
        final String fieldName = StringLookup.lookupText("");
        Class adClass = nativeExpressAd.getClass();
        Field declaredField = adClass.getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        Object fieldValue = declaredField.get(nativeExpressAd);

        Method infoMethod = fieldValue.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        return (JSONObject) infoMethod.invoke(fieldValue);
    }
    
    @Override
    public void destroy() {
        // The base cleanup runs first; the ad is then destroyed and cleared so that a later doShow
        // does nothing.
        super.destroy();
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
            nativeExpressAd = null;
        }
    }

}
