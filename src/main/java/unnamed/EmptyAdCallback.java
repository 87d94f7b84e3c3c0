/*
 * Every method has an empty body, so this can be passed wherever a callback is required. A
 * subclass only needs to override the events it cares about.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HudongAdItem;

/**
 * 一个空的callback工具类
 */
public class EmptyAdCallback implements AdCallback{

    @Override
    public void onAdStart() {

    }

    @Override
    public void onAdLoaded(HudongAdItem hdAdItem) {

    }

    @Override
    public void onAdFailed(String msg) {

    }

    @Override
    public void onAdComplete() {

    }
}
