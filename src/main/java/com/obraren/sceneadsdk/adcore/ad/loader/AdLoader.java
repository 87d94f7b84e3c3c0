/*
 * Base class of one network's loader for one config item of an ad position. load makes sure the
 * source is set up and then hands over to the subclass's loadAfterInit. A subclass that fails
 * records why with loadFailStat and calls loadNext, which starts the next loader of the chain or,
 * after the last one, runs the worker's onAllFailed. The adListener is the AdWorker's
 * LoaderListener, so calling onAdLoaded marks this loader as the one show will use. For native
 * ads, renderNativeView puts the loaded ad into the params' container.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.AdStyleView;
import com.obraren.sceneadsdk.adcore.ad.view.style.BannerAdStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * Loads and shows one ad of one config item of an ad position through its source's SDK. An
 * AdWorker chains the loaders of a position: a loader that fails calls loadNext, which starts the
 * next one, and the last one's failure ends the load of the position.
 */
public abstract class AdLoader {

    /**
     * One tag per position, e.g. "AdLoader_home" for position "home".
     */
    protected final String AD_LOG_TAG;

    protected Context context;

    protected AdSource source;

    protected PositionConfigBean.PositionConfigItem positionConfigItem;

    protected IAdListener adListener;

    protected AdWorkerParams params;

    /** The ad position of the program (the AdWorker's). */
    protected String sceneAdId;

    /** The ad network's own id of the ad (the config item's). */
    protected String positionId;

    /**
     * Set by subclasses once a native ad has loaded; renderNativeView reads it.
     */
    protected NativeAd<?> nativeAdData;

    /**
     * The loader tried after this one fails; AdWorker.loadConfig links the loaders in config
     * order, and the last loader has none.
     */
    private AdLoader nextLoader;

    /**
     * AdWorker sets this only on the last loader of the chain.
     */
    private Runnable onAllFailed;

    /**
     * The last message given to loadFailStat; AdWorker reports the last loader's message through
     * onAdFailed.
     */
    private String failMessage;

    public AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        this.source = source;
        this.positionConfigItem = positionConfigItem;
        this.adListener = adListener;
        this.params = params;
        this.sceneAdId = sceneAdId;
        // Without a config item the network's ad id stays null.
        this.positionId = positionConfigItem != null ? positionConfigItem.getAdId() : null;
        this.AD_LOG_TAG = "AdLoader_" + sceneAdId;
    }

    /** Loads once the source is set up (it is set up here if it was not yet), else goes on to the next loader. */
    public void load() {
        // A source that is not yet set up gets its init here with the core's params, which by then
        // hold the keys AdWorker stored from the config answer.
        if (source != null && !source.isInitSucceed()) {
            source.init(context, SceneAdCore.getParams());
        }
        // A source whose init has not called initSucceed by the time init returns counts as
        // failed: the message is recorded and the chain moves on without calling loadAfterInit.
        if (source == null || !source.isInitSucceed()) {
            loadFailStat("ad source not initialized");
            loadNext();
            return;
        }
        loadAfterInit();
    }

    protected abstract void loadAfterInit();

    public void show(Activity activity) {
        doShow(activity);
    }

    protected abstract void doShow(Activity activity);

    /** Hands the load on to the next loader of the position; after the last one the position has failed. */
    protected void loadNext() {
        // Example: with the chain A then C, A failing starts C.load(), and C failing runs
        // onAllFailed, which reports C's fail message.
        if (nextLoader != null) {
            nextLoader.load();
        } else if (onAllFailed != null) {
            onAllFailed.run();
        }
    }

    protected void loadFailStat(String message) {
        failMessage = message;
        LogUtils.logw(AD_LOG_TAG, "load failed: " + message);
    }

    /**
     * Joins code and message with a space, so (3, "timeout") is stored as "3 timeout".
     */
    protected void loadFailStat(int code, String message) {
        loadFailStat(code + " " + message);
    }

    protected void showFailStat(String message) {
        LogUtils.logw(AD_LOG_TAG, "show failed: " + message);
    }

    /** Renders the loaded native ad into the params' container and registers it with the network. */
    protected void renderNativeView() {
        // Without params or a container, or before a native ad has loaded, the show fails through
        // the listener and nothing is added to the screen.
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (nativeAdData == null || container == null) {
            showFailStat("no native ad or no container");
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
            return;
        }
        // The item's ad type is what a custom factory chooses its style by; without a config item
        // it is -1. Without a factory the banner style is used.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        AdStyleView styleView = params.getCusStyleRenderFactory() != null
                ? params.getCusStyleRenderFactory().create(adType, context, container, nativeAdData)
                : new BannerAdStyle(context, container);
        // Subclasses may wrap or replace the style view here before it is filled.
        styleView = wrapperRender(styleView);
        styleView.setNativeData(nativeAdData);
        // Emptying the container first leaves only this ad in it.
        container.removeAllViews();
        container.addView(styleView.getAdContainer());
        // Registration comes after the view is in the container, so the network gets the view as
        // it is shown.
        nativeAdData.registerView(container, styleView.getAdContainer());
    }

    protected AdStyleView wrapperRender(AdStyleView styleView) {
        return styleView;
    }

    /**
     * This and isSupportCache both ask the source about the item's ad type; without a source or an
     * item the answer is false.
     */
    protected boolean isVideo() {
        return source != null && positionConfigItem != null && source.isVideoAd(positionConfigItem.getAdType());
    }

    /**
     * The base returns null; subclasses may override it.
     */
    protected AdSourceType getAdSourceType() {
        return null;
    }

    public boolean isSupportCache() {
        return source != null && positionConfigItem != null && source.canCache(positionConfigItem.getAdType());
    }

    /**
     * No loader preloads unless a subclass overrides this.
     */
    public boolean isSupportPreLoad() {
        return false;
    }

    /**
     * AdWorker calls this on every loader when it loads again or is destroyed; subclasses free
     * their resources in onDestroy.
     */
    public void destroy() {
        onDestroy();
    }

    protected void onDestroy() {
    }

    public AdSource getSource() {
        return source;
    }

    public PositionConfigBean.PositionConfigItem getPositionConfigItem() {
        return positionConfigItem;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    /** What runs when this loader fails and no loader follows it. */
    public void setOnAllFailed(Runnable onAllFailed) {
        this.onAllFailed = onAllFailed;
    }
}
