/*
 * Chooses which ad loader to build for one ad source and position. The source's type string must
 * match a single looked-up value, and the position's ad type then picks one of eight loader
 * classes, each built with the same six arguments. Any other combination yields null, so callers
 * must handle a null loader.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class AdLoaderFactory4 {

    public static AdLoader createAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPosItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        // A null source becomes an empty type string, so the equals check below runs without a
        // null check. A null position becomes -1, which no case matches, so the method returns
        // null.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = adPosItem != null ? adPosItem.getAdType() : -1;
        if (sourceType.equals(StringLookup.lookupText(""))) {
            // Ad types 6 and 8 have no case and fall to default, as does any value outside the
            // listed ones.
            switch (adType) {
                case 1:
                    return new AdType1Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 2:
                    return new AdType2Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 3:
                    return new AdType3Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 4:
                    return new AdType4Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 5:
                    return new AdType5Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 7:
                    return new AdType7Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 9:
                    return new AdType9Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                case 10:
                    return new AdType10Loader(context, adSource, adPosItem, adListener, params, sceneAdId);
                default:
                    break;
            }
        }
        // Reached when the source type doesn't match or the ad type has no loader.
        return null;
    }

}
