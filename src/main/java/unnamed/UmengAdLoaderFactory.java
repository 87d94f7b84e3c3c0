/*
 * Picks the Umeng loader for an ad position from its source type and ad type, or returns null when
 * the pair is not one it handles.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class UmengAdLoaderFactory {

    public static AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        String sourceType = "";
        if (adSource != null) {
            sourceType = adSource.getSourceType();
        }

        // A null adSource leaves an empty source type and a null item leaves -1, so neither can
        // match below and the result is null.
        int adType = -1;
        if (positionConfigItem != null) {
            adType = positionConfigItem.getAdType();
        }

        // 友盟的广告类型接在OneWay的1-4之后（两者的广告源类型相同，由广告类型区分）
        if (sourceType.equals(StringLookup.lookupText(""))) {
            // Types 5 to 8 map to four loaders, so type 7, for example, gives FeedAdLoader; types
            // 1 to 4 or any other value fall through to null.
            if (adType == 5) {  //原生banner广告
                return new UmengBannerAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 6) {  //自定义样式的原生banner广告
                return new CustomBannerAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 7) {   //信息流广告（原生大图banner）
                return new FeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            } else if (adType == 8) {   //插屏广告
                return new InterstitialAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
            }
        }

        return null;
    }
}
