/*
 * Loader that extends AdLoader directly and never loads an ad. loadAfterInit records a failure
 * statistic and passes the slot to the next source, and doShow does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

public class UnsupportedAdLoader2 extends AdLoader {
    public UnsupportedAdLoader2(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        loadFailStat(StringLookup.lookupText(""));
        loadNext();
    }

    @Override
    protected void doShow(Activity activity) {

    }
}
