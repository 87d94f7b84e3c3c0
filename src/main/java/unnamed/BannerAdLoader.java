/*
 * Banner loader that, as written, never requests an ad. Loading records a failure and passes
 * control to the next loader in the chain. Showing only makes the banner container visible, and
 * caching is turned off.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdView;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.vipgift.StringLookup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 百度banner广告
 *
 */
@Deprecated
public class BannerAdLoader extends AdLoader {

    private AdView adView;

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    public BannerAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Records a load failure with code -100, then loadNext lets the chain move on to another
        // source.
        loadFailStat( -100,StringLookup.lookupText(""));
        loadNext();
    }

    private void addBannerToContainer() {
        params.getBannerContainer().setVisibility(View.GONE);
        params.getBannerContainer().addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void doShow(Activity activity) {
        // Only the container's visibility changes here, and no view is added in this method.
        params.getBannerContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returning false keeps this loader out of any ad cache.
     */
    @Override
    public boolean isSupportCache() {
        return false;
    }
}
