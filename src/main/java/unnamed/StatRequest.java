/*
 * Wraps a shared NetRequest to send one JSON statistics request and report its outcome to two
 * listeners. The builder keeps path, body, method, option, retry policy and error listener on an
 * inner NetRequest.Builder, while the normal and secondary response listeners stay on the outer
 * builder for the constructor to combine. The request body is remembered when it is built, and on
 * success the secondary listener gets that sent body before the normal listener gets the server
 * reply. createRequest produces the Volley request, whose callbacks log the exchange and then
 * forward to these listeners.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetJsonRequest;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatRequest extends NetRequest {

    private final Response.Listener<JSONObject> responseListener;
    private final Response.Listener<JSONObject> secondaryListener;
    /**
     * Set in buildRequestBody and read on success, so the secondary listener sees exactly what was
     * posted.
     */
    private JSONObject lastRequestBody;

    protected StatRequest(StatRequest.Builder builder) {
        super(builder.requestBuilder);
        this.responseListener = builder.responseCallback;
        this.secondaryListener = builder.secondaryCallback;
        // Assigns the inherited success listener a wrapper that calls both listeners in a fixed
        // order; either may be null and is then skipped.
        this.successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliver(response);
            }

            void deliver(JSONObject response) {
                if (secondaryListener != null) {
                    secondaryListener.onResponse(lastRequestBody);
                }
                if (responseListener != null) {
                    responseListener.onResponse(response);
                }
            }
        };
    }

    @Override
    protected JSONObject buildRequestBody() {
        JSONObject json = super.buildRequestBody();
        lastRequestBody = json;
        return json;
    }

    @Override
    protected Request<?> createRequest(String url, JSONObject requestBody) {
        // Both Volley callbacks go through onSuccess and onFailure, so every outcome is logged
        // with its url before any listener runs.
        NetJsonRequest request = new NetJsonRequest(method, option,
                requestBody, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onSuccess(url, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(url, error);
            }
        }, requestExtra);

        // Without an explicit policy the request gets a 30000 ms timeout, zero retries and a
        // backoff multiplier of 1.0, so a failure is reported after a single attempt.
        if (retryPolicy == null) {
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        } else {
            request.setRetryPolicy(retryPolicy);
        }

        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText("") + method);
        LogUtils.logv(lookupText(""), lookupText("") + option);
        // An array body takes precedence over the object body in this log; the success and failure
        // logs below print only the object body.
        if (requestArray != null) {
            LogUtils.logv(lookupText(""), lookupText("") + requestArray.toString());
        } else {
            LogUtils.logv(lookupText(""), lookupText("")
                    + (requestJson != null ? requestJson.toString() : ""));
        }
        LogUtils.logv(lookupText(""), lookupText("") + url);
        LogUtils.logv(lookupText(""), lookupText(""));

        return request;
    }

    private void onSuccess(String url, JSONObject response) {
        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText("") + method);
        LogUtils.logv(lookupText(""), lookupText("") + option);
        LogUtils.logv(lookupText(""), lookupText("")
                + (requestJson != null ? requestJson.toString() : ""));
        LogUtils.logv(lookupText(""), lookupText("") + url);
        LogUtils.logv(lookupText(""), lookupText("")
                + (response != null ? response.toString() : ""));
        LogUtils.logv(lookupText(""), lookupText(""));
        // successListener is the wrapper set in the constructor, so this one call reaches the
        // secondary listener and then the response listener.
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    private void onFailure(String url, VolleyError error) {
        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText(""));
        LogUtils.logv(lookupText(""), lookupText("") + method);
        LogUtils.logv(lookupText(""), lookupText("") + option);
        LogUtils.logv(lookupText(""), lookupText("")
                + (requestJson != null ? requestJson.toString() : ""));
        LogUtils.logv(lookupText(""), lookupText("") + url);
        LogUtils.logv(lookupText(""), lookupText("")
                + (error != null ? error.getMessage() : ""));
        LogUtils.logv(lookupText(""), lookupText(""));
        // A failure reaches only the inherited error listener; the secondary listener is not
        // called, so a failed batch is never handed back for marking.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Keeps the two response listeners outside the inner NetRequest.Builder so the StatRequest
     * constructor can decide how they are called.
     */
    public static class Builder {
        private NetRequest.Builder requestBuilder;

        private Response.Listener<JSONObject> responseCallback;
        private Response.Listener<JSONObject> secondaryCallback;

        public Builder(Context context) {
            this.requestBuilder = NetRequest.builder(context);
        }

        public StatRequest.Builder setPath(String path) {
            requestBuilder.setPath(path);
            return this;
        }

        public StatRequest.Builder setBody(JSONObject requestBody) {
            requestBuilder.setBody(requestBody);
            return this;
        }

        public StatRequest.Builder setArrayBody(JSONArray requestBody) {
            requestBuilder.setArrayBody(requestBody);
            return this;
        }

        public StatRequest.Builder setResponseListener(Response.Listener<JSONObject> listener) {
            responseCallback = listener;
            return this;
        }

        public StatRequest.Builder setErrorListener(Response.ErrorListener listener) {
            requestBuilder.setErrorListener(listener);
            return this;
        }

        public StatRequest.Builder setRetryPolicy(DefaultRetryPolicy retryPolicy) {
            requestBuilder.setRetryPolicy(retryPolicy);
            return this;
        }

        public StatRequest.Builder setMethod(int method) {
            requestBuilder.setMethod(method);
            return this;
        }

        public StatRequest.Builder setOption(int option) {
            requestBuilder.setOption(option);
            return this;
        }

        /**
         * Package-private, so only code in this package, such as BaseStatSender, can attach the
         * listener that receives the sent body.
         */
        StatRequest.Builder setSecondaryListener(Response.Listener<JSONObject> secondaryListener) {
            this.secondaryCallback = secondaryListener;
            return this;
        }

        public StatRequest build() {
            return new StatRequest(this);
        }
    }
}
