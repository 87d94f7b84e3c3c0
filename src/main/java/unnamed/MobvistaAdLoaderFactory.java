/*
 * Maps one ad position to a loader. If the source type equals the name StringLookup gives, the ad
 * type number from 1 to 11 picks one loader class, each built from the same six arguments. Any
 * other source, a type outside 1 to 11, or a missing source or config leaves the result null, so
 * callers must check it.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

/**
 * 按广告类型创建对应的广告加载器
 *
 */
public class MobvistaAdLoaderFactory {
    /**
     * The arguments go unchanged to whichever constructor the switch picks.
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParam, String sceneAdId) {
        // A null source becomes an empty type, so the equals below can't throw.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // A null config becomes -1, which falls to default and leaves the loader null.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        // Stays null unless a case assigns it; the single return at the end hands it back.
        AdLoader adWorker = null;
        // sourceType is the receiver, so a null lookup result just fails the match.
        if (sourceType.equals(StringLookup.lookupText(""))) {
            // Example: adType 6 builds a MobvistaFullVideoAdLoader, while 12 reaches default and
            // null is returned.
            switch (adType) {
                case 1:
                    adWorker = new MobvistaSplashAdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 2:
                    adWorker = new MobvistaBannerAdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                // The numbering is this factory's own: here 3 gives an interstitial loader, while
                // GdtAdLoaderFactory maps 3 to a native express worker.
                case 3:
                    adWorker = new MobvistaInterstitialAdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 4:
                    adWorker = new MobvistaRewardVideoAdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 5:
                    adWorker = new NativeFeedAdWorker(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 6:
                    adWorker = new MobvistaFullVideoAdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 7:
                    adWorker = new MobvistaType7AdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 8:
                    adWorker = new NativeAdvancedLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 9:
                    adWorker = new RewardVideoLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 10:
                    adWorker = new MobvistaType10AdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                case 11:
                    adWorker = new MobvistaType11AdLoader(context,adSource,positionConfigItem,adListener,adParam,sceneAdId);
                    break;
                // Types the switch does not list leave the loader null.
                default:
                    break;
            }
        }
        return adWorker;
    }
}
