/*
 * Reuses the whole load-and-show behaviour of GdtRewardVideoAd and changes only the ad source type
 * it reports, so the shared pipeline treats this worker as a reward-video source.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 激励视频广告
 */
public class RewardVideoAdWorker extends GdtRewardVideoAd {

    public RewardVideoAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Replaces the parent's source type, so the shared pipeline classes this worker as a
        // reward video.
        return AdSourceType.REWARD_VIDEO;
    }
}
