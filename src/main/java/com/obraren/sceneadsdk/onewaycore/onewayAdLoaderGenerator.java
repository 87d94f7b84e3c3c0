/*
 * Builds the ad loader for one ad source when the ad framework asks this generator. createLoader
 * logs the request, compares the given source's type with a looked-up type, and only on a match
 * hands every original argument to OnewayAdLoaderFactory. A null source or config is tolerated and
 * only affects logging and the check. The method returns null on a type mismatch or when the
 * factory builds nothing, logging each outcome.
 */
package com.obraren.sceneadsdk.onewaycore;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.IAdComponentLoaderGenerator;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import unnamed.OnewayAdLoaderFactory;

public class onewayAdLoaderGenerator implements IAdComponentLoaderGenerator {
    @Override
    public AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String logTag) {


        // A null adSource is read as an empty type so equalsIgnoreCase below always has a non-null
        // receiver.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // -1 marks a missing position config and is only used in log text; the factory still
        // receives the null item itself.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        String tag = StringLookup.lookupText("") + logTag;
        LogUtils.logi(tag, StringLookup.lookupText("") + sourceType + StringLookup.lookupText("") + adType);
        // Case is ignored, so a type that differs only in letter case still passes.
        if (!sourceType.equalsIgnoreCase(StringLookup.lookupText(""))) {
            LogUtils.loge(tag, StringLookup.lookupText("") + sourceType + StringLookup.lookupText(""));
            return null;
        }

        // The factory gets the raw logTag, not the prefixed tag used here, and may return null,
        // which is logged with the ad type and returned as is.
        AdLoader loader = OnewayAdLoaderFactory.create(context, adSource, positionConfigItem, adListener, params, logTag);
        if (loader != null) {
            LogUtils.logi(tag, StringLookup.lookupText("") + loader.getClass().getSimpleName());
        } else {
            LogUtils.logw(tag, StringLookup.lookupText("") + adType + StringLookup.lookupText(""));
        }

        return loader;
    }
}
