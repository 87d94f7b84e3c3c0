/*
 * Loads interactive ads and fires tracking requests through one process-wide instance. fetchAd
 * asks HudongRequest for JSON, parses one field into an HdAdBean and, when the bean has a jump
 * protocol, wraps it in an HdAd for the callback. Every success and failure is delivered to the
 * callback on the UI thread through ThreadHelper. sendTrackingRequest issues a GET to a given URL
 * and only logs the outcome.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HdAd;
import com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data.HdAdBean;
import com.obraren.sceneadsdk.base.net.NetRequestQueue;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class HudongAdManager {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built manager.
     */
    private static volatile HudongAdManager instance;

    private static final String TAG = StringLookup.lookupText("");

    /**
     * The application context, so the singleton does not hold on to an activity.
     */
    private Context context;

    private final HudongRequest requestClient;

    private HudongAdManager(Context context) {
        this.context = context.getApplicationContext();

        requestClient = new HudongRequest(this.context);
    }

    /**
     * The context is used only by the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static HudongAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HudongAdManager.class) {
                if (instance == null) {
                    instance = new HudongAdManager(context);
                }
            }
        }
        return instance;
    }

    public void fetchAd(String adId, final AdCallback callback) {
        // 请求互动广告数据
        requestClient.fetchJson(adId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // The JSON field is parsed with fastjson; a missing or empty field can leave the
                // bean null, which is reported as a failure.
                HdAdBean bean = JSON.parseObject(json.optString(StringLookup.lookupText("")), HdAdBean.class);
                if (bean == null) {
                    notifyFailure(callback, StringLookup.lookupText(""));
                } else {
                    // An ad without a jump protocol is reported as a failure rather than as
                    // loaded.
                    if (TextUtils.isEmpty(bean.getJumpProtocol())) {
                        notifyFailure(callback, StringLookup.lookupText(""));
                    } else {
                        // With no callback, a valid ad is simply dropped.
                        if (callback != null) {
                            ThreadHelper.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    // The HdAd is built on the UI thread and handed the same
                                    // callback.
                                    HdAd ad = new HdAd(bean, callback);
                                    callback.onAdLoaded(ad);
                                }
                            });
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors go through the same failure path, so they are logged and posted
                // to the UI thread.
                notifyFailure(callback, error.getMessage());
            }
        });
    }

    private void notifyFailure(AdCallback callback, String msg) {
        // The message is logged even when there is no callback to receive it.
        LogUtils.logi(null, msg);

        if (callback == null) {
            return;
        }

        // Posted to the UI thread so callback code may touch views.
        ThreadHelper.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed(msg);
            }
        });
    }

    public void sendTrackingRequest(String url) {
        // An empty URL sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The request uses an empty JSON object as its body and a GET method; both outcomes are
        // only logged.
        NetRequestQueue.getInstance(this.context).addRequest(new JsonObjectRequest(Request.Method.GET,
                url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.logi(StringLookup.lookupText(""),
                                StringLookup.lookupText(""));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logi(StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                        + error.getMessage());
            }
        }));
    }
}
