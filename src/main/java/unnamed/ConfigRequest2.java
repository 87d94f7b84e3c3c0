/*
 * Singleton network controller with two jobs: fetching a configuration object and posting ad event
 * statistics. requestConfig builds a path from the product id, an app key and an optional group,
 * then sends it with NetRequest. parseResponse hands the nested JSON object to the success
 * listener, or turns any failure into a VolleyError for the error listener. postEvent sends a JSON
 * body by POST and only logs the result. Both requests get their URL from getUrl, which joins the
 * base URL, getFunName and the path.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest2 extends BaseNetController {

    /**
     * Holder idiom: the single instance is created on the first getInstance call, and the JVM
     * makes that class initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static final ConfigRequest2 instance = new ConfigRequest2();
    }

    public static ConfigRequest2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes the application context from SceneAdCore to the base controller.
     */
    protected ConfigRequest2() {
        super(SceneAdCore.getApplication());
    }

    @Override
    protected String getUrl(String path) {
        String baseUrl = NetUrlUtils.getBaseUrl();

        // The getFunName segment sits between the base URL and the path.
        return NetUrlUtils.buildUrl(baseUrl, getFunName(), path);
    }

    public void requestConfig(String group, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {

        // A non-empty custom app key takes precedence; otherwise the default app key is used.
        String appKey = (TextUtils.isEmpty(SceneAdCore.getCustomAppKey()) ? SceneAdCore.getAppKey() : SceneAdCore.getCustomAppKey());

        // The product id comes first and the app key second, each after a looked-up separator.
        String path = StringLookup.lookupText("") + SceneAdCore.getParams().getPrdid()
                + StringLookup.lookupText("") + appKey;

        // A group segment is appended only when the group is non-empty, so a null or "" group
        // leaves the path unchanged.
        if (!TextUtils.isEmpty(group)) {
            path = path + StringLookup.lookupText("") + group;
        }

        ((NetRequest) NetRequest.builder(SceneAdCore.getApplication())
                .url(getUrl(path))
                .success((Response.Listener<String>) response -> parseResponse(successListener, errorListener, response))
                .fail((Response.ErrorListener) error -> deliverError(errorListener, error))
                .build())
                .send();
    }

    /**
     * Succeeds only when the body parses as JSON and holds an object under the looked-up key.
     * optJSONObject returns null for a missing key or a non-object value, so both cases reach the
     * error listener, as malformed JSON does.
     */
    private static void parseResponse(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, String response) {
        try {
            JSONObject outerObject = new JSONObject(response);
            JSONObject dataObj = outerObject.optJSONObject(StringLookup.lookupText(""));
            if (dataObj != null) {
                successListener.onResponse(dataObj);
            } else {
                errorListener.onErrorResponse(new VolleyError(StringLookup.lookupText("")));
            }
        } catch (JSONException e) {
            errorListener.onErrorResponse(new VolleyError(StringLookup.lookupText("")));
        }
    }

    /**
     * Forwards the transport error unchanged.
     */
    private static void deliverError(Response.ErrorListener errorListener, VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    /**
     * Fire-and-forget: the caller gets no callback, and the outcome is only logged.
     */
    public void postEvent(String slotid, String adsource, String eventtype) {
        String url = getUrl(StringLookup.lookupText(""));

        // 提交广告统计
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringLookup.lookupText(""), slotid);
            // The ad source field is omitted entirely when empty.
            if (!TextUtils.isEmpty(adsource)) {
                jsonObject.put(StringLookup.lookupText(""), adsource);
            }
            jsonObject.put(StringLookup.lookupText(""), eventtype);

            // Uses the base class requestBuilder rather than NetRequest.builder, sending the JSON
            // object as a POST body.
            requestBuilder()
                    .url(url)
                    .json(jsonObject)
                    .success((Response.Listener<JSONObject>) response -> logSuccess(response))
                    .fail((Response.ErrorListener) error -> logError(error))
                    .method(Request.Method.POST).build().request();

        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so the event is
            // silently dropped.
            e.printStackTrace();
        }
    }


    private static void logSuccess(JSONObject object) {
        LogUtils.logd(StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

    private static void logError(VolleyError error) {
        // When the error has no message, string concatenation appends "null".
        LogUtils.logd(StringLookup.lookupText(""), StringLookup.lookupText("") + error.getMessage());
    }

}
