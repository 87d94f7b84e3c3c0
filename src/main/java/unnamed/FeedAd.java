/*
 * Loads one native feed ad through the TTAdNative SDK and plugs it into the bidding loader base
 * class. loadAd sends the request. On success the first returned TTFeedAd is kept in feedAd,
 * wrapped into nativeAdData, its media extra info is saved, and the listener is told it loaded. On
 * an error or an empty result, loadNext is called instead. doShow renders the native view,
 * readAdvertisersJson reads an advertiser JSON out of the loaded ad by reflection for bidding, and
 * destroy releases the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAdDataImpl;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class FeedAd extends BaseBiddingAdLoader {
    private TTFeedAd feedAd;

    public FeedAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                  IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
        // Set for every instance of this loader; the two full-screen loaders leave this field
        // untouched.
        renderControlEnabled = true;
    }

    // ------------------------------------------------- 竞价参数 -------------------------------------------------

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        return readAdvertisersJson();
    }

    @Override
    protected String getBiddingToken() {
        // Uses the same slot builder as the load request; this loader passes 5 as the last
        // argument where the full-screen loaders pass 8.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 5);
    }

    // ------------------------------------------------- 广告流程 -------------------------------------------------

    @Override
    protected void loadAd() {
        // 发起广告请求
        createAdNative().loadFeedAd(buildAdSlot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // 广告请求失败 -> 通知加载新的广告
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId +
                        StringLookup.lookupText("") + positionId + StringLookup.lookupText("") +
                        code + StringLookup.lookupText("") + message);
                // loadNext runs before the failure stat is recorded, so the fallback request
                // starts first.
                loadNext();
                // 加载失败数据打点
                loadFailStat(code + StringLookup.lookupText("") + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.logi(AD_LOG_TAG, StringLookup.lookupText("") + sceneAdId +
                        StringLookup.lookupText("") + positionId);

                // 取出广告数据
                if (list == null || list.isEmpty()) {
                    // A null or empty list counts as a failure for fallback, but unlike onError no
                    // failure stat is recorded and onAdLoaded is not sent.
                    loadNext();
                    return;
                }
                // Only the first ad is used; any extra entries in the list are dropped.
                feedAd = list.get(0);

                // 构造广告数据
                nativeAdData = new NativeAdDataImpl(feedAd, adListener, FeedAd.this);

                // 将一些参数配置等保存下来
                setExtraParams(list.get(0).getMediaExtraInfo());

                // 广告加载成功 -> 通知已加载
                if (adListener != null) {
                    // Sent last, after feedAd, nativeAdData and the extra params are all set, so a
                    // listener can use them at once.
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // The activity argument is unused; display goes through the inherited native render path.
        renderNativeView();
    }

    /**
     * 获取广告主信息
     */
    protected JSONObject readAdvertisersJson() throws Throwable {
        // Needs a loaded ad: with feedAd null, getClass throws NullPointerException, which
        // propagates because the method throws Throwable. The field is looked up on the direct
        // superclass of the runtime ad class, while getDeclaredMethod below searches only the held
        // object's own class, not its parents.
        Field field = feedAd.getClass().getSuperclass().getDeclaredField(StringLookup.lookupText(""));
        field.setAccessible(true);
        Object mTTNativeAd = field.get(feedAd);
        Method method = mTTNativeAd.getClass().getDeclaredMethod(StringLookup.lookupText(""));
        // Throws ClassCastException if the invoked method returns anything other than a
        // JSONObject; a null result passes the cast.
        return (JSONObject) method.invoke(mTTNativeAd);
    }

    /**
     * 销毁广告资源
     */
    @Override
    public void destroy() {
        super.destroy();
        // The null check keeps a second destroy call, or one before any load, from failing; after
        // this, readAdvertisersJson can no longer succeed.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
