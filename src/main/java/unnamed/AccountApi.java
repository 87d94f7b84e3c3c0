/*
 * Wraps four account endpoints as POST requests, each built with the inherited request builder.
 * getNewUrl composes each URL from the service host, the module name returned by getFunName and a
 * per-endpoint path constant. Request bodies are a JSON object of WeChat profile fields, a JSON
 * array of key/value objects, or null for the two fetch calls. Results and failures go straight to
 * the caller's Volley listeners. The class keeps no state beyond the path constants.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.vipgift.StringLookup;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账号相关的接口请求
 */
public class AccountApi extends BaseNetController {

    /**
     * Endpoint paths are resolved once at class load and passed to getNewUrl; each public method
     * uses exactly one of them.
     */
    private static final String wechatLoginPath = StringLookup.lookupText("");
    private static final String userInfoPath = StringLookup.lookupText("");
    private static final String accountStatusPath = StringLookup.lookupText("");
    private static final String keyValuesPath = StringLookup.lookupText("");

    /**
     * Protected, so only subclasses and code in this package can construct it; LoginManager
     * creates one per manager.
     */
    protected AccountApi(Context context) {
        super(context);
    }

    @Override
    protected String getNewUrl(String path) {
        // All four endpoints resolve against the service host, so changing getFunName moves every
        // endpoint of this class together.
        return NetUrlUtils.getUrl(NetUrlUtils.getServiceHost(), getFunName(), path);
    }

    @Override
    protected String getFunName() {
        return StringLookup.lookupText("");
    }

    /**
     * 使用微信开放接口参数进行登录
     *
     * @param headImgUrl 微信头像
     * @param name       微信昵称
     * @param openId     微信open_id
     * @param unionId    微信唯一标识
     * @param listener   回调监听
     * @param error      回调异常
     */
    public void loginWithWechat(String headImgUrl, String name, String openId, String unionId,
                                Response.Listener<JSONObject> listener,
                                Response.ErrorListener error) {
        JSONObject params = new JSONObject();
        // A failing put is only printed, so the request still goes out with the fields added
        // before the failure. With Android's org.json, a null value removes its key instead of
        // adding it, so null arguments are simply absent from the body.
        try {
            params.put(StringLookup.lookupText(""), headImgUrl);
            params.put(StringLookup.lookupText(""), name);
            params.put(StringLookup.lookupText(""), openId);
            params.put(StringLookup.lookupText(""), unionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's listeners are handed to the builder unchanged; this method never inspects
        // the response.
        requestBuilder()
                .url(getNewUrl(wechatLoginPath))
                .json(params)
                .success(listener)
                .fail(error)
                .method(Request.Method.POST)
                .build().request();
    }

    /**
     * 获取用户信息
     *
     * @param success 回调监听
     * @param error   回调异常
     */
    public void fetchUserInfo(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Sends a null body, so this endpoint receives no parameters from this method; the result
        // goes to the caller unchanged.
        requestBuilder()
                .url(getNewUrl(userInfoPath))
                .json((JSONObject) null)
                .success(success)
                .fail(error)
                .method(Request.Method.POST)
                .build().request();
    }

    /**
     * 获取用户登录信息
     *
     * @param success 回调监听
     * @param error   回调异常
     */
    public void fetchAccountStatus(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Same shape as fetchUserInfo, with a different path.
        requestBuilder()
                .url(getNewUrl(accountStatusPath))
                .json((JSONObject) null)
                .success(success)
                .fail(error)
                .method(Request.Method.POST)
                .build().request();
    }

    /**
     * 以键值对数组的形式上传数据
     */
    public void postKeyValues(Map<String, String> params,
                              Response.Listener<JSONObject> success,
                              Response.ErrorListener error) {
        // Each map entry becomes its own two-field object in the array, in the map's iteration
        // order. An empty map posts an empty array, and a null map throws before any request is
        // built.
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry: params.entrySet()) {
            JSONObject param = new JSONObject();
            try {
                param.put(StringLookup.lookupText(""), entry.getKey());
                param.put(StringLookup.lookupText(""), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(param);
        }
        requestBuilder()
                .url(getNewUrl(keyValuesPath))
                .jsonArray(array)
                .success(success)
                .fail(error)
                .method(Request.Method.POST)
                .build().request();
    }

}
