/*
 * Forwards both AdStyleView calls, the container lookup and the native data, unchanged to the
 * style view given at construction, and adds no behaviour of its own.
 */
package unnamed;

import android.view.View;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;

/** The style a Umeng native ad renders in: the loader's own style, which it draws through. */
public class WrappedRenderStyle implements AdStyleView {

    /**
     * Set once in the constructor and read on every call, so a null delegate fails on the first
     * call rather than at construction.
     */
    private final AdStyleView delegate;

    public WrappedRenderStyle(AdStyleView delegate) {
        this.delegate = delegate;
    }

    @Override
    public View getAdContainer() {
        return delegate.getAdContainer();
    }

    @Override
    public void setNativeData(NativeAd<?> data) {
        delegate.setNativeData(data);
    }
}
