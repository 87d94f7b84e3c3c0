/*
 * Picks a Oneway ad loader for a position. When the ad source's type matches a looked-up key, the
 * position's ad type chooses splash (1), reward video (2), feed (3) or interstitial (4); anything
 * else yields null.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class OnewayAdLoaderFactory {

    public static AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        // A null source or config falls back to an empty type and -1. An ad type of -1 matches no
        // branch, so the factory then returns null instead of throwing.
        String sourceType = "";
        if (adSource != null) {
            sourceType = adSource.getSourceType();
        }

        int adType = -1;
        if (positionConfigItem != null) {
            adType = positionConfigItem.getAdType();
        }

        if (sourceType.equals(StringLookup.lookupText(""))) {
            if (adType == 1) {  //开屏广告
                return new OnewaySplashAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 2) {  //激励视频广告
                return new OnewayRewardVideoAdSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 3) {   //信息流广告
                return new OnewayFeedAdSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 4) {   //插屏（全屏）广告
                return new OnewayInterstitialAdSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            }
        }

        // Null means this factory has no loader for the pair; for example, ad type 5 from a
        // matching source also ends here.
        return null;
    }
}
