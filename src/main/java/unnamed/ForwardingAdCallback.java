/*
 * Relays every AdCallback event to a wrapped delegate and skips the call when the delegate is
 * null. Callers can therefore fire events without checking whether anyone listens.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HudongAdItem;

public class ForwardingAdCallback implements AdCallback {

    private final AdCallback delegate;

    /**
     * A null delegate is accepted; every method then does nothing, just like EmptyAdCallback.
     */
    public ForwardingAdCallback(AdCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdLoaded(HudongAdItem hdAdItem) {
        if (delegate != null) {
            delegate.onAdLoaded(hdAdItem);
        }
    }

    @Override
    public void onAdFailed(String message) {
        if (delegate != null) {
            delegate.onAdFailed(message);
        }
    }

    @Override
    public void onAdStart() {
        if (delegate != null) {
            delegate.onAdStart();
        }
    }

    @Override
    public void onAdComplete() {
        if (delegate != null) {
            delegate.onAdComplete();
        }
    }
}
