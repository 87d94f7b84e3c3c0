/*
 * Loads the same template banner as TtExpressBannerAd but asks for a 45 dp tall view instead of
 * the parent's default height.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 穿山甲模板小banner广告（高度45dp）
 */
public class TtCompactBannerAd extends TtExpressBannerAd {

    public TtCompactBannerAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                             IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        // Replaces the default height of 0 that loadAd passes to setExpressViewAcceptedSize.
        expressHeight = 45;
    }
}
