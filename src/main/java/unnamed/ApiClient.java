/*
 * Sends signed, encoded JSON requests over a shared OkHttp client and reports the results through
 * Volley listener types. postJson stamps the common header parameters with the current time, signs
 * them, puts the whole set into one header, wraps the body params under one key, encodes them and
 * enqueues the call. The reply body is decoded and parsed: a nonzero code becomes a server error,
 * and a zero code passes the nested data object to the success listener. Every callback is posted
 * to the main thread through ThreadHelper, and when logging is enabled the request and its outcome
 * are written to the verbose log.
 */
package unnamed;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetParams;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.vipgift.StringLookup;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Log tag shared by logResponse and logFailure.
     */
    protected static final String tag = StringLookup.lookupText("");

    /**
     * Built on the first getClient call and kept for the life of the process, so every call shares
     * one connection pool.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            // 30-second connect timeout, retry on connection failure, and per-call event listeners
            // from NetEventListeners.factory().
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .eventListenerFactory(NetEventListeners.factory())
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }


    /**
     * Returns at once; listener or errorListener runs later on the main thread. Either may be
     * null, and then that outcome is dropped without notice. When params is null no body is
     * attached, and OkHttp's Request.Builder then sends its default GET.
     */
    public static void postJson(
            final Context context, final String url, final JSONObject params,
            final com.android.volley.Response.Listener<JSONObject> listener,
            final com.android.volley.Response.ErrorListener errorListener) {

        JSONObject headerParams = NetParams.getRequestHeader(context);
        try {
            // The timestamp is added before signing so the signature covers it, and the signature
            // is added afterwards under its own key, so it is not part of what it signs. A
            // JSONException here is ignored and the header goes out as it stands.
            headerParams.put(StringLookup.lookupText(""), System.currentTimeMillis());
            String headerSign = EncodeUtils.sign(headerParams);
            headerParams.put(StringLookup.lookupText(""), headerSign);
        } catch (JSONException e) {
            // ignore
        }

        final String infoJson = headerParams.toString();
        final Headers.Builder builder = new Headers.Builder();
        // addUnsafeNonAscii lets the JSON value contain non-ASCII characters, which
        // Headers.Builder.add would reject.
        builder.addUnsafeNonAscii(StringLookup.lookupText(""), infoJson);

        final Request.Builder requestBuilder = new Request.Builder().url(url).headers(builder.build());


        if (null != params) {
            // The caller's params are nested under one looked-up key, and the body is the encoded
            // string of that wrapper.
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put(StringLookup.lookupText(""), params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestBuilder.post(RequestBody.create(MediaType.parse(StringLookup.lookupText("")), EncodeUtils.encode(requestParams.toString())));
        }

        Request request = requestBuilder.build();
        Call call = getClient().newCall(request);
        // OkHttp runs these callbacks on its dispatcher threads, so every outcome is handed to the
        // main thread before any listener is touched.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure with no reply: only the IOException's message reaches the
                // listener, wrapped in a plain VolleyError.
                if (null != errorListener) {
                    ThreadHelper.runOnUi(() -> deliverFailure(call, infoJson, params, e, errorListener));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Outcomes: a null body gives a ParseError around a NullPointerException; a decode
                // or JSON failure gives a ParseError around that exception; a nonzero code gives a
                // server error carrying that code and message; a zero code is a success.
                try {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String bodyString = body.string();
                        String responseString = EncodeUtils.decode(bodyString);
                        final JSONObject responseJSON = new JSONObject(responseString);
                        // optInt returns 0 when the key is missing or not numeric, so a reply
                        // without a code field is treated as a success.
                        int code = responseJSON.optInt(StringLookup.lookupText(""));

                        /*数据返回不正常*/
                        if (0 != code) {
                            final String message = responseJSON.optString(StringLookup.lookupText(""));
                            StarbabaServerError error = new StarbabaServerError();
                            error.setErrorCode(code);
                            error.setMessage(message);
                            if (null != errorListener) {
                                ThreadHelper.runOnUi(() -> deliverServerError(call, infoJson, params, responseJSON, errorListener, error));
                            }
                        } else if (null != listener) {
                            ThreadHelper.runOnUi(() -> deliverSuccess(call, infoJson, params, responseJSON, listener));
                        }
                    } else {
                        NullPointerException exception = new NullPointerException(StringLookup.lookupText(""));
                        final VolleyError volleyError = new ParseError(exception);
                        // Copies the stack trace so the ParseError points at where the
                        // NullPointerException was created.
                        volleyError.setStackTrace(exception.getStackTrace());
                        if (null != errorListener) {
                            ThreadHelper.runOnUi(() -> deliverNullBody(call, infoJson, params, exception, errorListener, volleyError));
                        }
                        return;
                    }
                } catch (final Exception e) {
                    // Listener exceptions cannot reach this catch, because listeners run later
                    // inside posted runnables.
                    if (LogUtils.isLogEnable()) {
                        e.printStackTrace();
                    }
                    final VolleyError volleyError = new ParseError(e);
                    volleyError.setStackTrace(e.getStackTrace());
                    if (null != errorListener) {
                        ThreadHelper.runOnUi(() -> deliverException(call, infoJson, params, e, errorListener, volleyError));
                    }
                }
            }

            private void deliverSuccess(Call call, String infoJson, JSONObject params, JSONObject response, com.android.volley.Response.Listener<JSONObject> listener) {
                logResponse(call, infoJson, params, response);
                // The success listener receives only the nested object under a looked-up key;
                // optJSONObject gives null when that key is missing or is not an object.
                listener.onResponse(response.optJSONObject(StringLookup.lookupText("")));
            }

            private void deliverServerError(Call call, String infoJson, JSONObject params, JSONObject response, com.android.volley.Response.ErrorListener errorListener, StarbabaServerError starbabaServerError) {
                logResponse(call, infoJson, params, response);
                errorListener.onErrorResponse(starbabaServerError);
            }

            private void deliverNullBody(Call call, String infoJson, JSONObject params, NullPointerException e, com.android.volley.Response.ErrorListener errorListener, VolleyError volleyError) {
                logFailure(call, infoJson, params, e);
                errorListener.onErrorResponse(volleyError);
            }

            private void deliverException(Call call, String infoJson, JSONObject params, Exception e, com.android.volley.Response.ErrorListener errorListener, VolleyError volleyError) {
                logFailure(call, infoJson, params, e);
                errorListener.onErrorResponse(volleyError);
            }

            private void deliverFailure(Call call, String infoJson, JSONObject params, IOException e, com.android.volley.Response.ErrorListener errorListener) {
                logFailure(call, infoJson, params, e);
                errorListener.onErrorResponse(new VolleyError(e.getMessage()));
            }
        });
    }

    /**
     * Does nothing unless logging is enabled. Otherwise it writes the method, URL, params, header
     * JSON and decoded reply, each after a looked-up label, between fixed looked-up lines.
     */
    private static void logResponse(Call call, String infoJson, JSONObject params, JSONObject response) {
        if (!LogUtils.isLogEnable()) {
            return;
        }
        LogUtils.logv(tag, StringLookup.lookupText(""));
        LogUtils.logv(tag, StringLookup.lookupText(""));
        Request requestRaw = call.request();
        LogUtils.logv(tag, StringLookup.lookupText("") + requestRaw.method());
        LogUtils.logv(tag, StringLookup.lookupText("") + requestRaw.url());
        LogUtils.logv(tag, StringLookup.lookupText("") + (params == null ? "" : params.toString()));
        LogUtils.logv(tag, StringLookup.lookupText("") + infoJson);
        LogUtils.logv(tag, StringLookup.lookupText("") + response);
        LogUtils.logv(tag, StringLookup.lookupText(""));
    }

    /**
     * Same layout as logResponse, but ends with the exception's message instead of the reply.
     */
    private static void logFailure(Call call, String infoJson, JSONObject params, Exception e) {
        if (!LogUtils.isLogEnable()) {
            return;
        }
        LogUtils.logv(tag, StringLookup.lookupText(""));
        LogUtils.logv(tag, StringLookup.lookupText(""));
        Request requestRaw = call.request();
        LogUtils.logv(tag, StringLookup.lookupText("") + requestRaw.method());
        LogUtils.logv(tag, StringLookup.lookupText("") + requestRaw.url());
        LogUtils.logv(tag, StringLookup.lookupText("") + (params == null ? "" : params.toString()));
        LogUtils.logv(tag, StringLookup.lookupText("") + infoJson);
        LogUtils.logv(tag, StringLookup.lookupText("") + e.getMessage());
        LogUtils.logv(tag, StringLookup.lookupText(""));
    }
}
