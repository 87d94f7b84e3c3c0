/*
 * Shows splash ads through the GdtNativeAd rendering path. When the caller's params supply a
 * banner container, wrapperRender swaps the rendered style view for a BannerContainerStyle built
 * on that container. The worker keeps the latest container style in a field so it can release it
 * on the next render and on destroy.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.ad.view.style.BannerContainerStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

/**
 * 开屏广告。有横幅容器时，渲染时将内容包装到该容器中
 */
public class SplashAdWorker extends GdtNativeAd {
    /**
     * Holds the last container style returned by wrapperRender. It is null until one is created
     * and again after destroy.
     */
    private BannerContainerStyle bannerStyleView;

    public SplashAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }


    @Override
    protected AdStyleView wrapperRender(AdStyleView adStyleView) {
        // Null params and a missing container both fall back to the parent's rendering.
        ViewGroup bannerContainer = params == null ? null : params.getBannerContainer();
        if (bannerContainer == null) {
            return super.wrapperRender(adStyleView);
        }
        BannerContainerStyle containerStyle = new BannerContainerStyle(application, bannerContainer);
        // Releases the previous style before replacing it, so repeated renders keep only one live
        // container style.
        if (bannerStyleView != null) {
            bannerStyleView.release();
        }
        bannerStyleView = containerStyle;
        return containerStyle;
    }


    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the style after the parent's teardown, and nulls it so a second destroy does
        // nothing.
        if (bannerStyleView != null) {
            bannerStyleView.release();
            bannerStyleView = null;
        }
    }
}
