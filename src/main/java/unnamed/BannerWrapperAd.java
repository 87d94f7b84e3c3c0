/*
 * Reuses FeedAd's feed ad loading and changes only how the rendered ad is wrapped. When the
 * caller's params supply a banner container, the ad style view becomes a BannerContainerStyle
 * bound to that container; otherwise FeedAd's own wrapping is used. The current banner style is
 * kept in a field so that each re-render and destroy can release the previous one.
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
 * 把{@link FeedAd} 的样式包装成banner广告样式
 */
public class BannerWrapperAd extends FeedAd {

    /**
     * 横幅广告样式
     */
    private BannerContainerStyle bannerStyle;

    public BannerWrapperAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                           IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected AdStyleView wrapperRender(AdStyleView adContainer) {
        // With no params or no container there is nothing to host a banner, so the parent's
        // default style is returned and bannerStyle is left as it was.
        ViewGroup bannerContainer = params == null ? null : params.getBannerContainer();
        if (bannerContainer == null) {
            return super.wrapperRender(adContainer);
        }

        BannerContainerStyle newBannerStyle = new BannerContainerStyle(application, bannerContainer);
        // The older style is released only after the new one is built, so only the latest style
        // stays held.
        if (this.bannerStyle != null) {
            this.bannerStyle.release();
        }
        this.bannerStyle = newBannerStyle;
        return newBannerStyle;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The style is released after the parent's teardown, and clearing the field stops a second
        // destroy from releasing it again.
        if (bannerStyle != null) {
            bannerStyle.release();
            bannerStyle = null;
        }
    }
}
