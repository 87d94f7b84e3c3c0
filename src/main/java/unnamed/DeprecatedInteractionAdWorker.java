/*
 * Interaction worker that never requests an ad. loadAd records a failure statistic and immediately
 * hands the slot to the next source. doShow does nothing, because no ad is ever loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.vipgift.StringLookup;

@Deprecated
public class DeprecatedInteractionAdWorker extends MobvistaBaseAdLoader {

    public DeprecatedInteractionAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAd() {
        // The failure stat is recorded before loadNext, so it is logged against this source.
        loadFailStat(StringLookup.lookupText(""));
        loadNext();
    }

    @Override
    protected boolean isVideo() {
        // Reports itself as a video source to the base loader, even though it never loads
        // anything.
        return true;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    protected void doShow(Activity activity) {

    }
}
