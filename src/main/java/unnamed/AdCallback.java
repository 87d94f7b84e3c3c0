/*
 * Contract for reporting an ad load: start, loaded with its item, failure with a message, and
 * completion.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HudongAdItem;

public interface AdCallback {

    void onAdStart();

    void onAdLoaded(HudongAdItem hdAdItem);

    void onAdFailed(String msg);

    void onAdComplete();

}
