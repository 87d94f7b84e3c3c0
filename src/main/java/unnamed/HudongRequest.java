/*
 * Builds and sends the GET request that fetches interactive-ad JSON through the shared
 * BaseNetClient request builder.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetClient;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 互动广告客户端类
 */
public class HudongRequest extends BaseNetClient {

    /**
     * Protected, so HudongAdManager in the same package creates it.
     */
    protected HudongRequest(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    protected void fetchJson(String adId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The ad id is appended directly to a looked-up path prefix before the base client
        // resolves the full URL.
        String url = getUrl(StringLookup.lookupText("") + adId);
        JSONObject body = new JSONObject();
        // The listeners are passed straight through, so the responses reach HudongAdManager's
        // handlers.
        requestBuilder()
                .url(url)
                .json(body)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.GET)
                .build()
                .request();
    }
}
