/*
 * Picks a Sigmob loader. When the source type matches a looked-up key, ad type 1 gives splash, 2
 * reward video, 3 interstitial and 4 feed. Type 0, other types, other sources and null inputs all
 * give null.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class SigmobAdLoaderFactory {
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                        IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        // A null source or config becomes an empty type and -1, and -1 falls to the default
        // branch.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        if (sourceType.equals(StringLookup.lookupText(""))) {
            switch (adType) {
                // Type 0 is listed only to break out, ending in the same null as unknown types.
                case 0:
                    break;
                case 1:
                    return new SigmobSplashAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 2:
                    return new SigmobRewardVideoAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 3:
                    return new InterstitialAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 4:
                    return new FeedAdWorker(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                default:
                    break;
            }
        }

        // Null means this factory has no loader for the pair.
        return null;
    }
}
