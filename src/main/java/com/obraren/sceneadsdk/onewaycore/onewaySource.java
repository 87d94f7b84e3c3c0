/*
 * Registers this ad source with the framework and starts the Oneway SDK from an app ID found in
 * SceneAdParams. init reports success through initSucceed only after the SDK is configured;
 * canCache and isVideoAd answer per-ad-type questions the framework asks of every source.
 */
package com.obraren.sceneadsdk.onewaycore;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.util.List;

import mobi.oneway.export.Ad.OnewaySdk;

/**
 * 广告源
 */
public class onewaySource extends AdSource {
    @Override
    public void init(Context context, SceneAdParams sceneAdParams) {
        String sourceName = StringLookup.lookupText("");
        // The dedicated app ID field wins; the key list for this source name is only a fallback,
        // and only its first entry is used.
        String appId = sceneAdParams.getOneWayAppId();
        if (TextUtils.isEmpty(appId)) {
            List<String> keys = sceneAdParams.getKeysByAdSource(sourceName);
            if (keys != null && keys.size() > 0) {
                appId = keys.get(0);
            }
        }

        // With no ID from either place, init logs and returns without configuring the SDK or
        // calling initSucceed.
        if (TextUtils.isEmpty(appId)) {
            LogUtils.loge(null, StringLookup.lookupText(""));
            return;
        }

        OnewaySdk.configure(context, appId);
        OnewaySdk.setDebugMode(sceneAdParams.isDebug());

        initSucceed();
    }


    @Override
    public String getSourceType() {
        return StringLookup.lookupText("");
    }


    @Override
    public boolean canCache(int adType) {
        // Returns false for every ad type, so this source never asks the framework to cache its
        // ads.
        return false;
    }

    @Override
    public boolean isVideoAd(int adType) {
        // Ad types 2 and 4 count as video; every other value, including -1, does not.
        return adType == 4 || adType == 2;
    }
}
