/*
 * Sends a GET through the BaseNetRequester builder to a URL made from a resolved path plus the
 * host version, then passes the JSON reply to the caller's listener and saves the reply's text
 * through PluginUrlStore. The class registers itself as the success listener so it can store the
 * response after forwarding it, keeping the caller's listener in a field between fetchJson and the
 * callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequester;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class ResponseCacheRequest extends BaseNetRequester implements Response.Listener {

    private final String simpleName = getClass().getSimpleName();
    /**
     * Only the latest listener is held, so a second fetchJson before the first reply arrives
     * routes both replies to the newer listener.
     */
    private Response.Listener<JSONObject> listener;

    public ResponseCacheRequest(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    public void fetchJson(int hostVersion, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        listener = responseListener;
        // With hostVersion 7 the URL is the base URL for the resolved name, then the resolved
        // suffix, then "7".
        String url = getUrl(StringLookup.lookupText("")) + StringLookup.lookupText("") + hostVersion;

        try {
            requestBuilder().url(url)
                    .requestData(new JSONObject())
                    .success(ResponseCacheRequest.this)
                    .fail(errorListener)
                    .method(Request.Method.GET)
                    .build().request();
        } catch (Exception e) {
            // Exceptions while building or sending are only logged; errorListener is not called
            // for them.
            LogUtils.loge(StringLookup.lookupText(""), e);
            e.printStackTrace();
        }


    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    /**
     * The listener runs before saving, so it sees every response; the whole JSON is saved as its
     * string form, and a null response, whose text stays "", is not saved.
     */
    public void handleResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }

        String url = "";
        if(response != null) {
            url = response.toString();
        }

        if (!TextUtils.isEmpty(url))
            PluginUrlStore.getInstance(mContext).saveUrl(url);

    }
}
