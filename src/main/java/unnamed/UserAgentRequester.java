/*
 * Posts the device's web and HTTP user-agent strings to an endpoint on the main host, passing the
 * caller's Volley listeners straight through. Each value is URL-encoded and added only when it is
 * non-empty, so with both empty the body is an empty JSON object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.vipgift.StringLookup;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserAgentRequester extends BaseNetController {

    public UserAgentRequester(Context context) {
        super(context);
    }

    public void reportUserAgent(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getUrl(StringLookup.lookupText(""));
        try {
            JSONObject params = new JSONObject();
            String userAgentWeb = Machine.getUserAgentWeb();
            String userAgentHttp = Machine.getUserAgentHttp();
            if (!TextUtils.isEmpty(userAgentWeb)) {
                // The one-argument URLEncoder.encode uses the platform default charset.
                params.put(StringLookup.lookupText(""), URLEncoder.encode(userAgentWeb));
            }
            if (!TextUtils.isEmpty(userAgentHttp)) {
                params.put(StringLookup.lookupText(""), URLEncoder.encode(userAgentHttp));
            }
            ((NetRequest) NetRequest.builder(mContext).url(url).json(params)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()).request();
        } catch (Exception e) {
            // Failures while building the request are only printed, and neither listener is
            // called.
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl(String api) {
        // The URL is the main host followed by this controller's function name and the given api
        // path.
        return NetUrlUtils.buildUrl(NetUrlUtils.getMainHost(), getFunName(), api);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }
}
