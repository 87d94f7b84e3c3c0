/*
 * Volley request for the notification-bar configuration, built with getUrl and the request builder
 * inherited from BaseNetRequest.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * <p> 拉取常驻通知栏后台配置的请求 </p>
 */
public class NotificationRequest extends BaseNetRequest {


    private static final String TAG = StringLookup.lookupText("");

    protected NotificationRequest(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    void request(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends an empty JSON object as a GET, and listener or errorListener gets the outcome. An
        // exception while building is only logged, so neither callback fires in that case.
        String url = getUrl(StringLookup.lookupText(""));

        try {
            JSONObject jsonObject = new JSONObject();
            requestBuilder().url(url).json(jsonObject).success(listener).fail(errorListener).method(Request.Method.GET).build().request();
        } catch (Exception e) {
            LogUtils.loge(TAG, e);
        }

    }

}
