/*
 * Options the program gives an AdWorker, passed unchanged to every loader it makes. Loaders read
 * the banner container and the custom style factory when they render a native ad; the other
 * settings are kept here for the loaders.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;

/** How an AdWorker shows its ad: the container views go in, and the scene it is shown in. */
public class AdWorkerParams {

    /**
     * Where renderNativeView puts a native ad, after removing what the container held before; null
     * makes a native show fail.
     */
    private ViewGroup bannerContainer;

    private boolean shouldShowTTSplashAnim;

    private String adScene;

    private CusStyleRenderFactory cusStyleRenderFactory;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setShouldShowTTSplashAnim(boolean shouldShowTTSplashAnim) {
        this.shouldShowTTSplashAnim = shouldShowTTSplashAnim;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public CusStyleRenderFactory getCusStyleRenderFactory() {
        return cusStyleRenderFactory;
    }

    public void setCusStyleRenderFactory(CusStyleRenderFactory cusStyleRenderFactory) {
        this.cusStyleRenderFactory = cusStyleRenderFactory;
    }

    /** Makes the style view a native ad is rendered in, in place of the default one. */
    public interface CusStyleRenderFactory {
        /**
         * styleType is the config item's adType, or -1 when the loader has no item;
         * renderNativeView fills the returned view as it is and adds its container.
         */
        AdStyleView create(int styleType, Context context, ViewGroup container, NativeAd data);
    }
}
