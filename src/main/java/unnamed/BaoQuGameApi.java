/*
 * Wraps one app-wide instance around a set of POST requests that all follow one pattern: each
 * public fetch method joins NetUrls.getBaseHost() with two strings from StringLookup, sends the
 * request through NetRequest, and hands the Volley reply to a paired parse or error method. A
 * parsed reply is stored in cachedResponse before the caller's NetCallback hears of it, so
 * whichever request succeeds last decides what getCachedResponse and getCachedOrFetch return. The
 * context taken from SceneAdCore on first use also backs a few SharedPreferences helpers that keep
 * one string, one timestamp and one boolean flag.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbackHelper;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoQuGameApi {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile BaoQuGameApi instance;
    /**
     * Only stored and returned as is by setScale and getScale.
     */
    private volatile float scale;
    private Context context;
    /**
     * Last successfully parsed reply from any fetch method, null until one succeeds; volatile so a
     * write from a reply listener is seen by readers on other threads.
     */
    private volatile BaoQuGameResponse cachedResponse;

    private BaoQuGameApi() {
        // Reads the SDK context once, so SceneAdCore must hold a context before getInstance is
        // first called; every request and preference access uses this reference.
        this.context = SceneAdCore.getContext();
    }

    /**
     * The unlocked first check lets later calls skip synchronization; the second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static BaoQuGameApi getInstance() {
        if (instance == null) {
            synchronized (BaoQuGameApi.class) {
                if (instance == null) {
                    instance = new BaoQuGameApi();
                }
            }
        }
        return instance;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Returns what the last successful fetch stored, or null if none has succeeded yet; it never
     * starts a request.
     */
    public BaoQuGameResponse getCachedResponse() {
        return this.cachedResponse;
    }

    /**
     * Sends a POST with no body to the joined endpoint; the reply goes to parseGameData on success
     * or to onGameDataError on a network failure.
     */
    public void fetchGameData(final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        NetRequest.requestBuilder(this.context).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseGameData(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGameDataError(callback, error);
            }
        }).build().request();
    }

    private void parseGameData(final NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        // The JSONObject is turned back into text so fastjson can bind it to the fields of
        // BaoQuGameResponse.
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        // A null result is reported as a failure with an empty message and leaves the previous
        // cached reply in place.
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            // The cache is written before the callback runs, so a callback that calls
            // getCachedResponse already sees this reply.
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onGameDataError(final NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        // Only the Volley error message is passed on to the callback.
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    /**
     * With a cached reply and a non-null callback, the callback gets success at once and again
     * when the fresh request succeeds, so it can run twice; without a cache it runs only from the
     * request.
     */
    public void getCachedOrFetch(final NetCallback<BaoQuGameResponse> callback) {
        if (this.cachedResponse != null && callback != null) {
            NetCallbackHelper.notifySuccess(callback, this.cachedResponse);
        }
        // Runs whether or not a cached reply was delivered, so each call refreshes the cache.
        fetchGameData(callback);
    }

    /**
     * Same request flow as fetchGameData, with its own endpoint strings and its own parse and
     * error pair.
     */
    public void fetchNewGames(final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        NetRequest.requestBuilder(this.context).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseNewGames(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onNewGamesError(callback, error);
            }
        }).build().request();
    }

    /**
     * Same null check and cache write as parseGameData; a success here replaces the reply stored
     * by any other fetch.
     */
    private void parseNewGames(final NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onNewGamesError(final NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    /**
     * Same body-less POST flow; a success overwrites the shared cache like the others.
     */
    public void fetchRecommend(final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        NetRequest.requestBuilder(this.context).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseRecommend(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRecommendError(callback, error);
            }
        }).build().request();
    }

    private void parseRecommend(final NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onRecommendError(final NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    /**
     * Unlike the other fetches, this one sends a JSON body holding key and value under field names
     * from StringLookup.
     */
    public void fetchWithParams(String key, String value, final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        JSONObject params = new JSONObject();
        try {
            params.put(StringLookup.lookupText(""), key);
            params.put(StringLookup.lookupText(""), value);
        } catch (JSONException ignored) {
        }
        // If a put above threw, the exception is swallowed and the request still goes out with
        // whatever fields were added before it.
        NetRequest.requestBuilder(this.context).json(params).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseWithParams(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onWithParamsError(callback, error);
            }
        }).build().request();
    }

    /**
     * Same parsing rule as the others, so a reply to this request also becomes the shared cached
     * reply.
     */
    private void parseWithParams(NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onWithParamsError(NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    /**
     * Another body-less POST that shares the parse-then-cache path of the other fetches.
     */
    public void fetchHotGames(final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        NetRequest.requestBuilder(this.context).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseHotGames(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onHotGamesError(callback, error);
            }
        }).build().request();
    }

    private void parseHotGames(NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onHotGamesError(NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    /**
     * Body-less POST with the same cache-and-notify path as fetchHotGames.
     */
    public void fetchCategories(final NetCallback<BaoQuGameResponse> callback) {
        String endpoint = NetUrls.getBaseHost() + StringLookup.lookupText("") + StringLookup.lookupText("");
        NetRequest.requestBuilder(this.context).url(endpoint).method(Request.Method.POST).success(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseCategories(callback, response);
            }
        }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCategoriesError(callback, error);
            }
        }).build().request();
    }

    private void parseCategories(final NetCallback<BaoQuGameResponse> callback, JSONObject json) {
        BaoQuGameResponse response = JSON.parseObject(json.toString(), BaoQuGameResponse.class);
        if (response == null) {
            NetCallbackHelper.notifyFail(callback, "");
        } else {
            this.cachedResponse = response;
            NetCallbackHelper.notifySuccess(callback, response);
        }
    }

    private static void onCategoriesError(final NetCallback<BaoQuGameResponse> callback, VolleyError volleyError) {
        NetCallbackHelper.notifyFail(callback, volleyError.getMessage());
    }

    public void saveValue(String value) {
        // apply() commits the edit to memory at once and to disk in the background, so the call
        // does not block on storage.
        context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).edit().putString(StringLookup.lookupText(""), value).apply();
    }

    public String loadValue() {
        // Returns null when nothing has been saved under the key.
        return context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).getString(StringLookup.lookupText(""), null);
    }

    public void saveLastUpdateTime() {
        // Stores wall-clock milliseconds since the epoch from System.currentTimeMillis.
        context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).edit().putLong(StringLookup.lookupText(""), System.currentTimeMillis()).apply();
    }

    public long getLastUpdateTime() {
        // Returns 0 when no time was saved, which a caller can read as never updated.
        return context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).getLong(StringLookup.lookupText(""), 0);
    }

    public void setFlag() {
        // Only ever sets the flag to true; no method here clears it.
        context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).edit().putBoolean(StringLookup.lookupText(""), true).apply();
    }

    public boolean isFlagSet() {
        // Reads false until setFlag has run.
        return context.getSharedPreferences(StringLookup.lookupText(""), Context.MODE_PRIVATE).getBoolean(StringLookup.lookupText(""), false);
    }
}
