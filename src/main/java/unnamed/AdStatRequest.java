/*
 * Sends statistics to the server as JSON POST requests through the request builder inherited from
 * BaseNetController. postJson posts an object the caller built to a URL from getUrl. postStatistic
 * builds a five-field object itself and posts it to a URL built on the NetUrlUtils host. Both pass
 * success and failure straight to the caller's Volley listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatRequest extends BaseNetController {
    /**
     * Tag used only to log a JSON build failure in postStatistic.
     */
    private final String logTag = StringLookup.lookupText("");

    protected AdStatRequest(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        // Gives the base controller its function name, taken from the string lookup.
        return StringLookup.lookupText("");
    }

    protected void postJson(JSONObject data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The URL comes from the base controller's getUrl with two looked-up segments, whereas
        // postStatistic builds its URL from the NetUrlUtils host.
        String url = getUrl(StringLookup.lookupText(""), StringLookup.lookupText(""));
        requestBuilder()
                .url(url)
                .jsonObject(data)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.POST).build()
                .request();
    }

    protected void postStatistic(int requestId, String time, String key, String value, String desc,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = NetUrlUtils.buildUrl(NetUrlUtils.getHost(), StringLookup.lookupText(""), StringLookup.lookupText(""));
        JSONObject dataJson = new JSONObject();
        // If any put throws JSONException, the request is never sent and neither listener is
        // called; the error is only logged.
        try {
            // Each argument goes under its own looked-up key; requestId stays a number and the
            // others are strings.
            dataJson.put(StringLookup.lookupText(""), requestId);
            dataJson.put(StringLookup.lookupText(""), time);
            dataJson.put(StringLookup.lookupText(""), key);
            dataJson.put(StringLookup.lookupText(""), value);
            dataJson.put(StringLookup.lookupText(""), desc);
            requestBuilder()
                    .url(url)
                    .jsonObject(dataJson)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST).build()
                    .request();
        } catch (JSONException e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }

}
