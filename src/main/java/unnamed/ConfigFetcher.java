/*
 * Lazily creates one shared fetcher tied to the application context and uses it to send a GET
 * request. The URL is the network host plus a fixed path. The JSON reply is mapped onto ConfigData
 * with fastjson and passed to the caller's callback through ResponseDispatcher. A Volley error is
 * passed on as its message text.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.installReminder.data.ConfigData;
import com.obraren.sceneadsdk.base.net.NetConfig;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.RequestCallback;
import com.obraren.sceneadsdk.base.net.ResponseDispatcher;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class ConfigFetcher {

    private volatile static ConfigFetcher instance;
    private static final String configPath = StringLookup.lookupText("");

    private final Context appContext;

    private ConfigFetcher(Context context){
        // Stores the application context rather than the given one, so this long-lived singleton
        // never holds the caller's context, such as an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Uses double-checked locking on the volatile field, so only one instance is created. The
     * context from the first call is kept and contexts passed later are ignored.
     */
    public static ConfigFetcher getInstance(Context context){
        if(instance == null){
            synchronized (ConfigFetcher.class){
                if(instance == null){
                    instance = new ConfigFetcher(context);
                }
            }
        }
        return instance;
    }

    public void fetchConfig(RequestCallback<ConfigData> callback) {
        String url = NetConfig.getHost() + configPath;
        NetRequest.requestBuilder(appContext)
                .url(url)
                .success(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The request is expected to deliver a JSONObject, and the cast relies on
                        // that; the object is turned back into text for fastjson to map.
                        parseResponse((JSONObject) response);
                    }

                    public void parseResponse(JSONObject response) {
                        ConfigData data = JSON.parseObject(response.toString(), ConfigData.class);
                        ResponseDispatcher.success(callback, data);
                    }
                })
                .fail(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ResponseDispatcher.fail(callback, error.getMessage());
                    }
                })
                .method(Request.Method.GET)
                .build()
                .request();
    }

}
