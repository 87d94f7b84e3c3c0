/*
 * The entry point for one ad position. load posts the config request on a background thread and,
 * back on the main thread, stores the ad source keys from the answer, builds one AdLoader per
 * config item through the registered generators, links them into a chain and starts the first.
 * Each loader reports through its own LoaderListener, which records the loader that loaded so show
 * and getAdInfo use it. The LoaderListener passes every callback on to the program's listener
 * unless the worker was destroyed. destroy and a new load both destroy the current loaders.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.business.net.NetUtils;
import com.obraren.business.utils.SharedPrefs;
import com.obraren.sceneadsdk.adcore.ad.data.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.IAdComponentLoaderGenerator;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ThreadHelper;

/**
 * Loads and shows the ad of one ad position. load fetches the position's config from the server
 * (the ads to try, in order), makes a loader for each config item through the registered sources'
 * loader generators and loads them one after the other until one loads; show shows that one.
 * The listener hears the loaded ad's callbacks, and onAdFailed once every item has failed.
 */
public class AdWorker {

    /** The server call that answers an ad position's config. */
    public static final String POSITION_CONFIG_PATH = "api/ad/position/config";

    private final Context context;

    private final SceneAdRequest request;

    private final AdWorkerParams params;

    private final IAdListener listener;

    private final String tag;

    /**
     * The chain in config order; only items that got a loader are in it.
     */
    private final List<AdLoader> loaders = new ArrayList<>();

    /**
     * The loader whose ad loaded; null until onAdLoaded and again after releaseLoaders.
     */
    private AdLoader loadedLoader;

    /**
     * Set by destroy and never cleared; after it, config answers, callbacks and show are ignored.
     */
    private boolean destroyed;

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, IAdListener listener) {
        this.context = context;
        this.request = request;
        this.params = params;
        this.listener = listener;
        // The tag carries the position, e.g. "AdWorker_home".
        this.tag = "AdWorker_" + getPosition();
    }

    private String getPosition() {
        return request != null ? request.getAdPosition() : null;
    }

    /** Fetches the position's config off the main thread, then loads its ads in order on the main thread. */
    public void load() {
        // The post is a network call, so it runs off the main thread; both its answer and its
        // failure are handed back to the main thread, where the loaders are built and the listener
        // is called.
        ThreadHelper.runOnBackground(() -> {
            try {
                // The request body carries the position, e.g. {"positionId":"home"}; an exception
                // from the call or from put goes to the catch.
                JSONObject answer = NetUtils.post(POSITION_CONFIG_PATH, new JSONObject().put("positionId", getPosition()));
                ThreadHelper.runOnUi(() -> loadConfig(answer));
            } catch (Exception e) {
                LogUtils.loge(tag, e);
                ThreadHelper.runOnUi(() -> notifyFailed("position config not fetched: " + e.getMessage()));
            }
        });
    }

    private void loadConfig(JSONObject answer) {
        // An answer that arrives after destroy is dropped, so a destroyed worker builds no
        // loaders.
        if (destroyed) {
            return;
        }
        // The keys are stored before any loader exists, so a source set up inside AdLoader.load
        // reads this answer's keys.
        putSourceKeys(answer.optJSONObject("adSourceKeys"));
        // A repeated load destroys the previous loaders and forgets their loaded ad.
        releaseLoaders();
        PositionConfigBean config = PositionConfigBean.fromJson(answer);
        // Example: for items A, B and C where no source makes a loader for B, the loaders become
        // [A, C] with C after A, so B is skipped without a gap in the chain.
        for (PositionConfigBean.PositionConfigItem item : config.getAdConfig()) {
            AdLoader loader = createLoader(item);
            if (loader != null) {
                if (!loaders.isEmpty()) {
                    loaders.get(loaders.size() - 1).setNextLoader(loader);
                }
                loaders.add(loader);
            }
        }
        if (loaders.isEmpty()) {
            notifyFailed("no ad config for position " + getPosition());
            return;
        }
        // Only the last loader needs this, because every earlier one hands its failure on through
        // loadNext.
        AdLoader last = loaders.get(loaders.size() - 1);
        // posted, so that the failing loader records its message (loadFailStat) before it is read
        last.setOnAllFailed(() -> ThreadHelper.runOnUi(() -> notifyFailed(last.getFailMessage())));
        // Loaders start one at a time from the head; a later one runs only when the one before it
        // fails.
        loaders.get(0).load();
    }

    /** The config answer carries the keys (app id, ...) of each ad source, read by the sources' init. */
    private void putSourceKeys(JSONObject keys) {
        // The keys go into the core's params; while those are null the keys are dropped.
        SceneAdParams sceneAdParams = SceneAdCore.getParams();
        if (keys == null || sceneAdParams == null) {
            return;
        }
        for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
            String sourceType = it.next();
            // Example: {"X":["a","b"]} stores ["a","b"] under "X"; a value that is not an array
            // stores an empty list.
            JSONArray array = keys.optJSONArray(sourceType);
            List<String> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
            sceneAdParams.putKeysByAdSource(sourceType, list);
        }
    }

    /** The first registered source of the item's platform whose generator makes a loader for it. */
    private AdLoader createLoader(PositionConfigBean.PositionConfigItem item) {
        // Loops over a copy of the registry in registration order, so a source registered
        // meanwhile does not disturb the loop.
        for (Map.Entry<AdSource, IAdComponentLoaderGenerator> entry : SceneAdCore.getAdSources().entrySet()) {
            AdSource source = entry.getKey();
            if (!source.getSourceType().equalsIgnoreCase(item.getAdPlatform())) {
                continue;
            }
            // The listener is made before the loader because the generator needs it, and learns
            // its loader once the generator returns one.
            LoaderListener loaderListener = new LoaderListener();
            AdLoader loader = entry.getValue().createLoader(context, source, item, loaderListener, params, getPosition());
            // A null from a generator lets the next source of the same platform try; if none makes
            // a loader, the item is logged and left out of the chain.
            if (loader != null) {
                loaderListener.loader = loader;
                return loader;
            }
        }
        LogUtils.logw(tag, "no loader for ad platform " + item.getAdPlatform() + " type " + item.getAdType());
        return null;
    }

    private void notifyFailed(String message) {
        // Every failure report passes here and stays silent after destroy.
        if (!destroyed && listener != null) {
            listener.onAdFailed(message);
        }
    }

    public void show(Activity activity) {
        if (destroyed) {
            return;
        }
        // Without a loaded ad the show fails at once through the listener.
        if (loadedLoader != null) {
            loadedLoader.show(activity);
        } else if (listener != null) {
            listener.onAdShowFailed();
        }
    }

    public void destroy() {
        destroyed = true;
        releaseLoaders();
    }

    /**
     * Clearing the list keeps loaders destroyed here from being destroyed or started again.
     */
    private void releaseLoaders() {
        for (AdLoader loader : loaders) {
            loader.destroy();
        }
        loaders.clear();
        loadedLoader = null;
    }

    /** The loaded ad's source and config item, or null while none has loaded. */
    public AdInfo getAdInfo() {
        if (loadedLoader == null) {
            return null;
        }
        // Reads the source type and the network's ad id of the loaded config item.
        return new AdInfo(loadedLoader.getSource().getSourceType(), loadedLoader.getPositionConfigItem().getAdId());
    }

    /** Marks that the program is about to show the position's ad. */
    public void trackMGet() {
        LogUtils.logi(tag, "trackMGet " + getPosition());
    }

    /** Marks that the program is about to load the position's ad. */
    public void trackMPrepare() {
        LogUtils.logi(tag, "trackMPrepare " + getPosition());
    }

    /** Hands a loader's callbacks on to the worker's listener, noting which loader loaded. */
    private class LoaderListener implements IAdListener2 {

        /**
         * Set once the generator returns the loader; onAdLoaded copies it into loadedLoader.
         */
        AdLoader loader;

        @Override
        public void onAdLoaded() {
            if (destroyed) {
                return;
            }
            // From here on show and getAdInfo use this loader.
            loadedLoader = loader;
            // the first ad placement that loads is the one the launch's ecpm upload waits for
            SharedPrefs prefs = SharedPrefs.getInstance(context);
            // Written only while the stored value is empty, so it keeps the first position that
            // loaded; commit writes it at once.
            if (TextUtils.isEmpty(prefs.getString("ad_placement", ""))) {
                prefs.putString("ad_placement", getPosition());
                prefs.commit();
            }
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(String msg) {
            // A loader's own onAdFailed goes straight to the program's listener, next to the
            // chain's onAllFailed report.
            notifyFailed(msg);
        }

        @Override
        public void onAdClicked() {
            if (!destroyed && listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdShowed() {
            if (!destroyed && listener != null) {
                listener.onAdShowed();
            }
        }

        @Override
        public void onAdShowFailed() {
            if (!destroyed && listener != null) {
                listener.onAdShowFailed();
            }
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            if (destroyed || listener == null) {
                return;
            }
            // A listener that implements only IAdListener gets the plain onAdShowFailed without
            // the reason.
            if (listener instanceof IAdListener2) {
                ((IAdListener2) listener).onAdShowFailed(errorInfo);
            } else {
                listener.onAdShowFailed();
            }
        }

        @Override
        public void onAdClosed() {
            if (!destroyed && listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onVideoFinish() {
            if (!destroyed && listener != null) {
                listener.onVideoFinish();
            }
        }

        @Override
        public void onRewardFinish() {
            if (!destroyed && listener != null) {
                listener.onRewardFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (!destroyed && listener != null) {
                listener.onSkippedVideo();
            }
        }

        @Override
        public void onStimulateSuccess() {
            if (!destroyed && listener != null) {
                listener.onStimulateSuccess();
            }
        }
    }
}
