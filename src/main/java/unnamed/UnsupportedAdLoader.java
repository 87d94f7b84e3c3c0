/*
 * Handles an ad source with no working loader: loadAfterInit sends no request and at once records
 * a failure and calls loadNext, while doShow only renders the native view.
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

/**
 * 过期的广告加载器，加载时直接记录失败并加载下一个
 */
@Deprecated
public class UnsupportedAdLoader extends AdLoader {

    public UnsupportedAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // No SDK call is made, so the failure is reported synchronously during load.
        String message = StringLookup.lookupText("");
        loadFailStat(message);
        loadNext();
    }

    @Override
    protected void doShow(Activity activity) {
        // Nothing in this class assigns nativeAdData, so rendering relies on base-class state.
        renderNativeView();
    }
}
