/*
 * Lets each registered ad source build its own AdLoader for a config item; AdWorker.createLoader
 * asks the generators of the matching sources in turn.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/** Makes the loader of a registered ad source for one config item, or null if it has none for it. */
public interface IAdComponentLoaderGenerator {

    /**
     * AdWorker passes its ad position as logTag; returning null lets the next source of the same
     * platform try.
     */
    AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String logTag);
}
