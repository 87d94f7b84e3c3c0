/*
 * Picks the loader class for one ad position. When the source type matches the name StringLookup
 * gives, the position's ad type number selects one of eleven worker classes, each built from the
 * same six arguments. Any other source, any unlisted type, or a null source or config yields null,
 * so callers must handle a missing loader.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class GdtAdLoaderFactory {
    /**
     * All six arguments are passed through unchanged to whichever constructor is chosen.
     */
    public static AdLoader create(Context context,
                                  AdSource adSource,
                                  PositionConfigBean.PositionConfigItem positionConfigItem,
                                  IAdListener listener,
                                  AdWorkerParams params,
                                  String sceneAdId) {
        // A null config becomes -1, which no branch below tests, so the result is null.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        // A null source becomes an empty type, so the equals below is never called on null.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // sourceType is the receiver, so a null lookup result simply fails the match.
        if (sourceType.equals(StringLookup.lookupText(""))) {
                // The types are tested in sequence. For example, adType 23 fails eight tests and
                // then gets a GdtFullScreenVideoAdWorker.
                if (adType == 6) {
                    return new GdtRewardVideoAd(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                if (adType == 7) {
                    return new GdtNativeAd(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                if (adType == 8) {
                    return new GdtSplashAd(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                if (adType == 9) {
                    return new GdtInterstitialLoader(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }

                if (adType == 10) {
                    return new TencentBannerAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }

                if (adType == 11) {
                    return new TencentNativeAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }

                if (adType == 12) {
                    return new TencentInterstitialAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }

                if (adType == 13) {
                    return new RewardVideoAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                // 23 is tested before 22, and 3 comes last; each number matches one branch only,
                // so the order does not change the result.
                if (adType == 23) {
                    return new GdtFullScreenVideoAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                if (adType == 22) {
                    return new SplashAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }
                if (adType == 3) {
                    return new NativeExpressAdWorker(context, adSource, positionConfigItem, listener, params, sceneAdId);
                }

        }

        // Reached for unknown sources and for any type not listed above.
        return null;
    }
}
