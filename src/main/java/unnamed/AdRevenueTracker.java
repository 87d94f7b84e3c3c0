/*
 * Contract for one revenue metric: track handles an ad, report emits on demand, both through
 * Callback.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface AdRevenueTracker {
    void track(AdLoader adLoader, Callback callback);

    void report(Callback callback);

    int getRevenueId();

    interface Callback {
        void accept(String value);
    }

}
