/*
 * Base class of an ad network. Subclasses set up their SDK in init and call initSucceed when
 * ready; AdLoader.load checks isInitSucceed before every load and calls init again while it is
 * false. By default a network caches nothing, has no video ad types and reports version 0 and "".
 */
package com.obraren.sceneadsdk.adcore.ad.source;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * An ad network the SDK loads ads from. The program registers each source with its loader
 * generator (SceneAdSdk); a source is ready once its init has called initSucceed.
 */
public abstract class AdSource {

    /**
     * volatile, so a flag set on one thread is seen by loads running on another.
     */
    private volatile boolean initSucceed;

    public abstract void init(Context context, SceneAdParams params);

    public abstract String getSourceType();

    /** Whether a loaded ad of this type may be kept for later. */
    public boolean canCache(int adType) {
        return false;
    }

    public boolean isVideoAd(int adType) {
        return false;
    }

    public int getVersionCode() {
        return 0;
    }

    public String getVersionName() {
        return "";
    }

    protected void initSucceed() {
        initSucceed = true;
    }

    public boolean isInitSucceed() {
        return initSucceed;
    }
}
