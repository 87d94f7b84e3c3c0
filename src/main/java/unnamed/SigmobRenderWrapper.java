/*
 * Wraps an existing ad style view so Sigmob can render into it. The style's root view is moved
 * into a new WindNativeAdContainer, and that container is reported as the ad container. Every
 * other view accessor forwards to the wrapped style. As a WindNativeAdRender, the wrapper returns
 * the moved root from createView and draws nothing in renderAdView. The constructor ends by
 * calling attachRender on the given SigmobNativeAd, after the container has been built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.sigmob.windad.natives.WindNativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.view.banner_render.AdvancedBannerRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.ad.view.style.RenderAdStyleView;

public class SigmobRenderWrapper implements WindNativeAdRender<NativeADData>, AdStyleView {
    protected final AdStyleView delegate;
    protected final WindNativeAdContainer container;
    /**
     * This is the delegate's original root, captured before wrapping. delegate.getAdContainer
     * still returns this view, while this class's getAdContainer returns the wrapping container.
     */
    private final ViewGroup content;

    @Override
    public void renderAdView(View adContainer, NativeADData nativeADData) {
    }

    @Override
    public View createView(Context context, int adStyleCode) {
        // The same root view is returned for every style code.
        return content;
    }

    public SigmobRenderWrapper(AdStyleView delegate, SigmobNativeAd nativeAd) {
        this.delegate = delegate;

        // When the delegate renders through an AdvancedBannerRender, its style type is set before
        // the root view is taken.
        if (delegate instanceof RenderAdStyleView) {
            RenderAdStyleView bannerView = (RenderAdStyleView) delegate;
            if (bannerView.getBannerRender() instanceof AdvancedBannerRender) {
                ((AdvancedBannerRender) bannerView.getBannerRender()).setStyleType(1);
            }
        }

        content = delegate.getAdContainer();

        // 把原样式的根布局放进 Sigmob 的广告容器中
        container = new WindNativeAdContainer(content.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // A view can have only one parent, and addView throws IllegalStateException if the view is
        // still attached. It must therefore be detached first.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content);

        // This call must come last. attachRender calls getAdContainer and getContext on this
        // partly constructed object, so container must already be assigned.
        nativeAd.attachRender(this);
    }

    @Override
    public TextView getTitleTextView() {
        return delegate.getTitleTextView();
    }

    @Override
    public ImageView getIconImageView() {
        return delegate.getIconImageView();
    }

    @Override
    public TextView getDescriptionTextView() {
        return delegate.getDescriptionTextView();
    }

    @Override
    public TextView getButtonTextView() {
        return delegate.getButtonTextView();
    }

    @Override
    public View getCloseView() {
        return delegate.getCloseView();
    }

    @Override
    public ImageView getBannerImageView() {
        return delegate.getBannerImageView();
    }

    @Override
    public int getLayoutId() {
        return delegate.getLayoutId();
    }

    @Override
    public void setShowImage(boolean isVideoAd) {
        delegate.setShowImage(isVideoAd);
    }

    @Override
    public <T extends ViewGroup> T getAdContainer() {
        // This is an unchecked cast. A caller that expects a ViewGroup subtype the container is
        // not will get a ClassCastException at its own call site.
        return (T) container;
    }

    @Override
    public ImageView getAdTagImageView() {
        return delegate.getAdTagImageView();
    }

    @Override
    public Context getContext() {
        // attachRender uses this context to create its ImageView and to connect the ad.
        return delegate.getContext();
    }

    @Override
    public ViewGroup getBannerContainer() {
        return delegate.getBannerContainer();
    }

    @Override
    public void setShowAdTag(boolean isVideoAd) {
        delegate.setShowAdTag(isVideoAd);
    }

    @Override
    public View getClickView() {
        return delegate.getClickView();
    }

    @Override
    public void setShowDownloadTip(boolean isVideoAd) {
        delegate.setShowDownloadTip(isVideoAd);
    }

    @Override
    public void setNativeAd(NativeAd<?> ad) {
        delegate.setNativeAd(ad);
    }
}
