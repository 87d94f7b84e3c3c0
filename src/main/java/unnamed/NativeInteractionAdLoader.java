/*
 * Shows a feed ad as an interaction ad. Loading and everything else come from FeedAd, and only
 * doShow is changed, to call the inherited renderNativeInteraction with the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

public class NativeInteractionAdLoader extends FeedAd {
    
    public NativeInteractionAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }
    
    @Override
    protected void doShow(Activity activity) {
        renderNativeInteraction(activity);
    }
}
