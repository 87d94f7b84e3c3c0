/*
 * Loads and shows ads keyed by a position string read from a JSON argument, keeping one AdWorker
 * per position and a flag that records whether that position's latest load has finished. loadAd
 * creates or reuses the worker, clears the flag and starts a load. Its listener reports each ad
 * event back through AdCallback as a JSON string holding the position and a numeric status, and
 * sets the flag on load. showAd shows only when the flag is set, and runs on the UI thread unless
 * destroy has been called by then. trackGet and trackPrepare forward tracking calls to an existing
 * worker.
 */
package com.obraren.business.cocos.feed_display_support;

import android.app.Activity;
import android.text.TextUtils;

import com.obraren.business.utils.LogUtils;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThreadHelper;

public class AdPositionManager {
    private static final String LOG_TAG = "广告埋点_插屏&激励视频";
    /**
     * Both maps use the same position keys, and loadAd writes a flag before it may add a worker,
     * so any position that has a worker also has a flag.
     */
    HashMap<String,AdWorker> adWorkers = new HashMap<>();
    /**
     * False from the start of each loadAd until onAdLoaded fires; showAd reads it.
     */
    HashMap<String,Boolean> loadedFlags = new HashMap<>();
    private Activity activity;
    /**
     * Set only by destroy and read only by the UI task in showAd.
     */
    private boolean destroyed;

    public AdPositionManager(Activity activity) {
        this.activity = activity;
    }

    public AdWorker loadAd(final JSONObject jsonObject, final AdCallback callback) throws JSONException {
        if(jsonObject == null){
            return null;
        }
        if(adWorkers == null){
            return null;
        }
        // optString returns an empty string when the key is missing, so an empty position is still
        // used as a map key.
        String position = jsonObject.optString("position");
        // The listener keeps writing the status key of this one object, so each callback gets the
        // position with the latest status replacing the previous one.
        final JSONObject result = new JSONObject();
        result.put("position",position);
        AdWorker adWorker = adWorkers.get(position);
        // Cleared on every call, even when a worker is reused, so showAd stays blocked until this
        // load reports success.
        loadedFlags.put(position, false);
        if (adWorker == null) {
            // The listener captures result and callback from the first call for this position;
            // later calls reuse the worker, so events keep going to that first callback. Status
            // codes: 1 loaded, 2 load failed, 3 clicked, 4 showed, 5 show failed, 6 closed, 7
            // video finished, 8 stimulate success, 9 reward finished, 10 video skipped.
            adWorker = new AdWorker(activity, new SceneAdRequest(position), null, new IAdListener() {
                @Override
                public void onAdLoaded() {
                    // Set before the callback, so a show triggered from inside the callback
                    // already sees the position as loaded.
                    loadedFlags.put(position, true);
                    LogUtils.info(LOG_TAG, "onAdLoaded");
                    try {
                        result.put("status", 1);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    LogUtils.info(LOG_TAG, "onAdFailed " + errorMsg);
                    try {
                        result.put("status", 2);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtils.info(LOG_TAG, "onAdClicked");
                    try {
                        result.put("status", 3);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowed() {
                    LogUtils.info(LOG_TAG, "onAdShowed");
                    try {
                        result.put("status", 4);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed() {
                    LogUtils.info(LOG_TAG, "onAdShowFailed");
                    try {
                        result.put("status", 5);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    LogUtils.info(LOG_TAG, "onAdClosed");
                    try {
                        result.put("status", 6);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.info(LOG_TAG, "onSkippedVideo");
                    try {
                        result.put("status", 10);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoFinish() {
                    LogUtils.info(LOG_TAG, "onVideoFinish");
                    try {
                        result.put("status", 7);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    LogUtils.info(LOG_TAG, "onStimulateSuccess");
                    try {
                        result.put("status", 8);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewardFinish() {
                    LogUtils.info(LOG_TAG, "onRewardFinish");
                    try {
                        result.put("status",9);
                        callback.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            LogUtils.debug(LOG_TAG, "putAdWorker,position=" + position);
            adWorkers.put(position, adWorker);
        }

        // Load runs for new and reused workers alike; the returned worker is the one stored in the
        // map.
        adWorker.load();
        return adWorker;
    }

    public void showAd(final JSONObject jsonObject) throws JSONException {
        if(adWorkers == null){
            return;
        }
        String position = jsonObject.optString("position");
        AdWorker adWorker = adWorkers.get(position);
        // A missing worker short-circuits before the flag is unboxed, and whenever a worker exists
        // loadAd has already stored its flag.
        if (adWorker != null&&loadedFlags.get(position)) {
            ThreadHelper.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the task, so a destroy issued after the task is posted but
                    // before it runs still prevents the show.
                    if(destroyed){
                        return;
                    }
                    adWorker.show(activity);
                }
            }, false);
        }
    }

    /**
     * Returns true only when the position is non-empty and a worker exists for it; trackPrepare
     * follows the same rule with trackMPrepare.
     */
    public boolean trackGet(JSONObject arguments) {
        if (arguments == null) {
            return false;
        }
        String position = arguments.optString("position");
        if (!TextUtils.isEmpty(position)) {
            AdWorker adWorker = adWorkers.get(position);
            if (adWorker != null) {
                adWorker.trackMGet();
                LogUtils.debug(LOG_TAG, "调用埋点-》trackMGet()");
                return true;
            }
        }
        return false;
    }

    public boolean trackPrepare(JSONObject arguments) {
        if (arguments == null) {
            return false;
        }
        String position = arguments.optString("position");
        if (!TextUtils.isEmpty(position)) {
            AdWorker adWorker = adWorkers.get(position);
            if (adWorker != null) {
                adWorker.trackMPrepare();
                LogUtils.debug(LOG_TAG, "调用埋点-》trackMPrepare()");
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the workers and maps as they are; it only stops pending and later shows.
     */
    public void destroy(){
        this.destroyed = true;
    }
}
