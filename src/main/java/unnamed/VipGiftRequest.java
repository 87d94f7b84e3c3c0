/*
 * Network client that POSTs JSON bodies to URLs built from the base host, the name from getFunName
 * and a per-call api path. uploadUserAgent URL-encodes the web and HTTP user agents, includes only
 * the non-empty ones, and returns the result to the caller's listeners. postKeyValue and postCode
 * send an integer key, and postKeyValue also a value, through requestBuilder and only log the
 * outcome. An exception while building a request is printed, and in that case no listener is
 * called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetClient;
import com.obraren.sceneadsdk.base.net.NetJsonRequest;
import com.obraren.sceneadsdk.base.net.NetUrlHelper;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import java.net.URLEncoder;

import org.json.JSONObject;

public class VipGiftRequest extends BaseNetClient {


    public VipGiftRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(String api) {
        // Every endpoint shares the base host and this client's function name, so only the api
        // segment differs between calls.
        return NetUrlHelper.buildUrl(NetUrlHelper.getBaseHost(), getFunName(), api);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    /**
     * 上传useragent
     */
    public void uploadUserAgent(Response.Listener<JSONObject> requestListener, Response.ErrorListener errorListener) {
        String url = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            String userAgentWeb = Machine.getUserAgentWeb();
            String userAgentHttp = Machine.getUserAgentHttp();
            // Empty user agents are left out of the body, so the server may receive neither field;
            // the single-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+".
            if (!TextUtils.isEmpty(userAgentWeb)) {
                params.put(StringLookup.lookupText(""), URLEncoder.encode(userAgentWeb));
            }
            if (!TextUtils.isEmpty(userAgentHttp)) {
                params.put(StringLookup.lookupText(""), URLEncoder.encode(userAgentHttp));
            }

            ((NetJsonRequest) NetJsonRequest.builder(mContext)
                    .url(url)
                    .json(params)
                    .success(requestListener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build())
                    .send();
        } catch (Exception e) {
            // When building or sending fails here, neither the success nor the error listener is
            // called.
            e.printStackTrace();
        }
    }

    /**
     * 上传键值对
     */
    public void postKeyValue(int key, String value) {
        String url = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            // A null value makes JSONObject.put remove the mapping, so the second field is then
            // absent from the body.
            params.put(StringLookup.lookupText(""), key);
            params.put(StringLookup.lookupText(""), value);

            // The success log records the key and value sent, not the response content.
            requestBuilder()
                    .url(url)
                    .json(params)
                    .success(response -> logKeyValueResponse(key, value, response))
                    .fail(error -> logRequestError(error))
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logKeyValueResponse(int key, String value, JSONObject response) {
        LogUtils.logd(StringLookup.lookupText(""),StringLookup.lookupText("")
                + key
                + StringLookup.lookupText("")
                + value
                + StringLookup.lookupText("")
        );
    }

    private static void logRequestError(VolleyError error) {
        // A VolleyError without a message is logged as "null".
        LogUtils.logd(StringLookup.lookupText(""),StringLookup.lookupText("")
                + error.getMessage());
    }

    /**
     * 上传key
     */
    public void postCode(int key) {
        // Same request shape as postKeyValue but with only the key field.
        String url = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            params.put(StringLookup.lookupText(""), key);
            requestBuilder()
                    .url(url)
                    .json(params)
                    .success(response -> logResponse(response))
                    .fail(error -> logError(error))
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logResponse(JSONObject response) {
        // Logs a fixed message, and the response is not read.
        LogUtils.logd(StringLookup.lookupText(""),
                StringLookup.lookupText(""));
    }

    private static void logError(VolleyError error) {
        LogUtils.logd(StringLookup.lookupText(""),
                StringLookup.lookupText("")
                        + error.getMessage());
    }

}
