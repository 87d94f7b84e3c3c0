/*
 * Maps an ad source and a position config item to a concrete AdLoader through two independent
 * static switch tables. Each method reads the source type from the AdSource, using an empty string
 * when it is null, and the ad type from the config item, using -1 when it is null. It checks the
 * source type against one looked-up key, then switches on the ad type to build a loader from the
 * same six arguments. Both methods return null when the key does not match or the ad type has no
 * case, so callers must handle null. No state is shared between calls.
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
 * 广告工厂
 *
 */

public class AdLoaderFactory {

    /**
     * Covers ad types 2 through 14, and this table includes the loaders shown here that use the
     * Baidu mobads SDK. For example, type 6 builds a RewardVideoAdLoader, type 4 a
     * NativeFeedAdLoader and type 7 a BannerAdLoader, while type 1 has no case and yields null.
     */
    public static AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        // A null adSource becomes an empty string, so getSourceType is never called on null.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // -1 matches no case below, so a null config item always ends at the null return.
        int type = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        // Only a source whose type equals this looked-up key reaches the switch. Any other source
        // falls straight through to null.
        if (sourceType.equals(StringLookup.lookupText(""))) {
                // The cases are not in numeric order, which has no effect because every case
                // returns at once.
                switch (type) {
                    case 2:
                        return new BaiduSplashLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 12:
                        return new BaiduFeedNativeSource(context, adSource, positionConfigItem, adListener, adWorkerParams,sceneAdId);
                    case 13:
                        return new BaiduFeedAdSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 4:
                        return new NativeFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 5:
                        return new BaiduVideoFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 3:
                        return new AdType3Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 7:
                        return new BannerAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 6:
                        return new RewardVideoAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 14:
                        return new FullScreenVideoSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 11:
                        return new RewardVideoSource(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 10:
                        return new BaiduInterstitialLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    case 8:
                        return new BaiduFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId );
                    case 9:
                        return new AdType9Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                    default:
                        break;
                }
        }
        // Null means no loader exists for this source type and ad type pair, and callers must
        // check for it.
        return null;
    }

    /**
     * Follows the same pattern as create, but with a different source-type key and table: types 1,
     * 2, 4–8, 12, 15–17, 20–23, 25 and 26. Several numbers, such as 2, 4, 6 and 7, also appear in
     * create but map to different classes. The loader chosen therefore depends on which method is
     * called and which key the source type matches, not on the ad type alone.
     */
    public static AdLoader createAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        // Sources that do not match this key get null here, even if create would accept them.
        if (sourceType.equals(StringLookup.lookupText("bmZ8"))) {
            switch (adType) {
                case 1:
                    return new AdType1Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 2:
                    return new AdType2Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 4:
                    return new AdType4Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 5:
                    return new AdType5Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 6:
                    return new AdType6Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 7:
                    return new SplashAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 8:
                    return new DrawFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 12:
                    return new AdType12Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 15:
                    return new AdType15Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 16:
                    return new AdType16Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 17:
                    return new AdType17Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 20:
                    return new AdType20Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 21:
                    return new AdType21Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 22:
                    return new AdType22Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 23:
                    return new AdType23Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 25:
                    return new AdType25Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                case 26:
                    return new AdType26Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
                // Unlisted types such as 3, 9 or 24 break out and return null.
                default:
                    break;
            }
        }
        return null;
    }
}
