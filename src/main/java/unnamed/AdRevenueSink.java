/*
 * Entry points for feeding ad impressions and triggering reports into the trackers.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;

public interface AdRevenueSink {
    void trackAd(AdLoader loader);

    void reportAll();
}
