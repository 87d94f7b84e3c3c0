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

    public static AdLoader create(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String newsUserId) {
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int type = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        if (sourceType.equals(StringLookup.lookupText(""))) {
                switch (type) {
                    case 2:
                        return new BaiduSplashLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 12:
                        return new BaiduFeedNativeSource(context, adSource, positionConfigItem, adListener, adWorkerParams,newsUserId);
                    case 13:
                        return new BaiduFeedAdSource(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 4:
                        return new NativeFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 5:
                        return new BaiduVideoFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 3:
                        return new AdType3Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 7:
                        return new BannerAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 6:
                        return new RewardVideoAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 14:
                        return new FullScreenVideoSource(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 11:
                        return new RewardVideoSource(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 10:
                        return new BaiduInterstitialLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    case 8:
                        return new BaiduFeedAdLoader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId );
                    case 9:
                        return new AdType9Loader(context, adSource, positionConfigItem, adListener, adWorkerParams, newsUserId);
                    default:
                        break;
                }
        }
        return null;
    }
}
