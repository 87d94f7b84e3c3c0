/*
 * Lazily created singleton that fetches the notification-bar configuration through
 * NotificationRequest and hands the result to a ResponseCallback. The JSON reply is parsed into a
 * NotificationBean with fastjson. Success and failure both go through CallbackUtils, and a null
 * callback drops the outcome.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.CallbackUtils;
import com.obraren.sceneadsdk.base.net.ResponseCallback;
import com.obraren.sceneadsdk.keeplive.data.NotificationBean;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * <p>
 * 常驻通知栏配置请求封装
 * </p>
 */
public class NotificationConfigLoader {
    
    /**
     * Holds the application context, so the singleton does not keep the Activity that first called
     * getInstance.
     */
    private Context context;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile NotificationConfigLoader instance;
    private final NotificationRequest loader;
    
    private NotificationConfigLoader(Context context) {
        this.context = context.getApplicationContext();
        loader = new NotificationRequest(this.context);
    }
    
    /**
     * Only the first caller's context is used; later calls get the same instance whatever they
     * pass.
     */
    public static NotificationConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationConfigLoader.class) {
                if (instance == null) {
                    instance = new NotificationConfigLoader(context);
                }
            }
        }
        return instance;
    }
    
    public void requestNotification(final ResponseCallback<NotificationBean> callback) {
        loader.request(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Parsing runs before the null-callback check, so it happens even with no
                // listener. A null bean becomes a failure with a looked-up message.
                NotificationBean configBean = JSON.parseObject(response.toString(), NotificationBean.class);

                if (callback == null) {
                    return;
                }
                if (configBean == null) {
                    CallbackUtils.notifyFail(callback, StringLookup.lookupText(""));
                } else {
                    CallbackUtils.notifySuccess(callback, configBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback == null) {
                    return;
                }
                // Forwards the Volley error's message, which may be null.
                CallbackUtils.notifyFail(callback, error.getMessage());
            }
        });
    }
}
