/*
 * Full-screen video loader that reuses the interstitial loader's load, show and destroy logic
 * unchanged. It differs only by returning FULL_VIDEO as its source type, which the base class also
 * passes into the bid request made in loadAfterInit.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * desc   :   Mobvista 全屏视频
 */
public class MobvistaFullVideoAdLoader extends MobvistaInterstitialAdLoader {

    public MobvistaFullVideoAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPositionItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, adPositionItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

}
