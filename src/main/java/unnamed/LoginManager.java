/*
 * Holds the logged-in user for the session and drives login through AccountApi. ensureLogin
 * returns a cached user at once; otherwise it queues the caller's listeners and starts one
 * account-status request. Callers arriving meanwhile join that queue, and onUserInfoResponse or
 * onLoginError answers the queue and then clears it. WeChat login responses also replace the
 * cached user, and both paths update the bind flags and store the server's ctime in MMKV. The
 * constructor loads two stored longs into ctime and lastTime, so getEffectiveTime has a value
 * before any request finishes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.utils.MmkvUtils;
import com.obraren.sceneadsdk.base.utils.ServerTimeUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.obraren.vipgift.StringLookup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 管理用户微信登录、绑定等动作
 */
public class LoginManager {

    private static final String storeName = StringLookup.lookupText("");
    private static final String ctimeKey = StringLookup.lookupText("");
    private static final String lastTimeKey = StringLookup.lookupText("");

    /**
     * One API instance is shared by every request this manager makes.
     */
    private final AccountApi api;
    /**
     * Cached result of the last account-status or WeChat login response. Null means not logged in,
     * which makes postUserIdField and postUserIdRequest fail at once.
     */
    private WxUserLoginResult userInfo;
    /**
     * Listeners waiting on the single in-flight ensureLogin request. Copy-on-write lists let a
     * listener be added while another thread iterates the list without a
     * ConcurrentModificationException.
     */
    private final List<Response.Listener<WxUserLoginResult>> successCallbacks;
    private final List<Response.ErrorListener> errorCallbacks;

    /**
     * Cached bind flags. Once bindWeixin is true, loginWithWechatIds sends nothing.
     */
    private boolean bindWeixin;
    private boolean bindAli;

    /**
     * Zero means no value, and saveCtime and saveLastTime both ignore zero, so neither stored time
     * is ever overwritten with 0.
     */
    private long ctime;
    private long lastTime;

    public LoginManager(Context context) {
        this.api = new AccountApi(context);
        this.successCallbacks = new CopyOnWriteArrayList<>();
        this.errorCallbacks = new CopyOnWriteArrayList<>();
        // decodeLong returns 0 for a missing key, so on a fresh install both times start at 0 and
        // getEffectiveTime returns 0.
        MMKV mmkv = MmkvUtils.getMmkv(StringLookup.lookupText(""));
        this.ctime = mmkv.decodeLong(StringLookup.lookupText(""));
        this.lastTime = mmkv.decodeLong(StringLookup.lookupText(""));
    }

    /**
     * 获取用户信息，如果已缓存则直接使用，否则会先登录
     */
    public void ensureLogin(Response.Listener<WxUserLoginResult> successListener,
                            Response.ErrorListener errorListener) {
        // A cached user skips the network entirely; errorListener is never called on this path.
        if (userInfo != null) {
            if (successListener != null) {
                successListener.onResponse(userInfo);
            }
            return;
        }

        // A non-empty list means a request is already in flight, so this caller only queues its
        // listeners. For example, three calls before the response produce one request and three
        // success callbacks.
        if (!successCallbacks.isEmpty() || !errorCallbacks.isEmpty()) {
            if (successListener != null) {
                successCallbacks.add(successListener);
            }
            if (errorListener != null) {
                errorCallbacks.add(errorListener);
            }
            LogUtils.logi(null, StringLookup.lookupText(""));
            return;
        }

        // The first caller queues its listeners before sending, so the response handler finds
        // them. If both listeners are null the lists stay empty, and the next caller starts
        // another request.
        if (successListener != null) {
            successCallbacks.add(successListener);
        }
        if (errorListener != null) {
            errorCallbacks.add(errorListener);
        }

        // Both outcomes are handled by the methods below, which answer every queued listener.
        api.fetchAccountStatus(this::onUserInfoResponse, this::onLoginError);
    }

    private void onUserInfoResponse(JSONObject response) {
        // The parsed user is stored even if null. The side effects below run only for a non-null
        // result, but queued listeners are called either way.
        userInfo = JSON.parseObject(response.toString(), WxUserLoginResult.class);
        if (userInfo != null) {
            DeviceActivateManager.getInstance().setLoginSuccess(true);

            bindWeixin = userInfo.isBindWeixinFlag();
            bindAli = userInfo.isBindAliFlag();
            // Aligns the shared server clock with the timestamp carried in this response.
            ServerTimeUtils.syncServerTime(userInfo.getCurrentTimeStamp());
            saveCtime(userInfo.getCtime());
        }

        for (Response.Listener<WxUserLoginResult> listener : successCallbacks) {
            if (listener != null) {
                listener.onResponse(userInfo);
            }
        }
        // Both lists are cleared together, so the next ensureLogin call finds them empty and
        // either uses the cache or starts a fresh request.
        successCallbacks.clear();
        errorCallbacks.clear();
    }

    private void onLoginError(VolleyError error) {
        // Failure marks the device as not logged in and leaves userInfo null, so a later
        // ensureLogin call retries the request.
        DeviceActivateManager.getInstance().setLoginSuccess(false);

        for (Response.ErrorListener listener : errorCallbacks) {
            if (listener != null) {
                listener.onErrorResponse(error);
            }
        }
        successCallbacks.clear();
        errorCallbacks.clear();
    }

    /**
     * 上传用户的键值数据，需要已登录
     */
    public void postUserIdField(String videoId,
                                Response.Listener<JSONObject> success,
                                Response.ErrorListener error) {
        // Requires a prior login. error must be non-null here, because it is called without a
        // check, unlike most listeners in this class.
        if (userInfo == null) {
            error.onErrorResponse(new VolleyError(StringLookup.lookupText("")));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Posts a single key/value pair carrying videoId.
        params.put(StringLookup.lookupText(""), videoId);
        api.postKeyValues(params, success, error);
    }

    /**
     * 重新获取用户信息
     */
    public void refreshUserInfo(Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
        // Unlike ensureLogin, this always calls the user-info endpoint and does not touch userInfo
        // or the bind flags; the parsed result only reaches the listener.
        api.fetchUserInfo(response -> deliverUserInfo(listener, response),
                error -> deliverLoginError(listener, errorListener, error));
    }

    private static void deliverUserInfo(Response.Listener<WxUserLoginResult> listener, JSONObject response) {
        // With a null listener the response is dropped without being parsed.
        if (listener != null) {
            WxUserLoginResult result = JSON.parseObject(response.toString(), WxUserLoginResult.class);
            listener.onResponse(result);
        }
    }

    private static void deliverLoginError(Response.Listener<WxUserLoginResult> listener,
                                          Response.ErrorListener errorListener,
                                          VolleyError error) {
        // Only errorListener is used here; when it is null, the failure is not logged either.
        if (errorListener != null) {
            LogUtils.logw(null, StringLookup.lookupText("") + error.getMessage());
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * 使用用户的微信信息登录
     */
    public void loginWithWechat(WxLoginResult loginResult, Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
        // Null login data fails at once without sending any request.
        if (loginResult == null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(StringLookup.lookupText("")));
            }
            return;
        }
        WxLoginResult.UserInfo userInfo = loginResult.getUserInfo();
        // Missing profile data sends an empty nickname and icon instead of failing; openId and
        // unionId are taken straight from loginResult.
        String nickName = userInfo != null ? userInfo.getNickName() : "";
        String iconUrl = userInfo != null ? userInfo.getIconUrl() : "";

        api.loginWithWechat(iconUrl, nickName, loginResult.getOpenId(), loginResult.getUnionId(),
                response -> handleWechatLogin(listener, response),
                error -> handleWechatError(errorListener, error));
    }

    private void handleWechatLogin(Response.Listener<WxUserLoginResult> listener, JSONObject response) {
        LogUtils.logi(null, StringLookup.lookupText("") + response);
        // The login response replaces the cached user. bindWeixin can only be set to true here,
        // never cleared.
        userInfo = JSON.parseObject(response.toString(), WxUserLoginResult.class);
        saveCtime(userInfo.getCtime());
        if (userInfo != null) {
            if (userInfo.isBindWeixinFlag()) {
                bindWeixin = true;
            }
        }

        if (listener != null) {
            listener.onResponse(userInfo);
        }
    }

    private static void handleWechatError(Response.ErrorListener errorListener,
                                          VolleyError error) {
        // Every failure is logged, even when no listener is given.
        LogUtils.loge(null, StringLookup.lookupText("") + error.getMessage());
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public void postUserIdRequest(String videoId,
                                  Response.Listener<JSONObject> success,
                                  Response.ErrorListener error) {
        // Same guard and single-pair payload as postUserIdField.
        if (userInfo == null) {
            error.onErrorResponse(new VolleyError(StringLookup.lookupText("")));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put(StringLookup.lookupText(""), videoId);
        api.postKeyValues(params, success, error);
    }

    /**
     * 使用用户的微信信息登录
     */
    public void loginWithWechatIds(String iconUrl, String nickName, String openId, String unionId) {
        // Skips the request when already bound, so repeated calls after a successful bind send
        // nothing.
        if (bindWeixin) {
            LogUtils.logi(null, StringLookup.lookupText(""));
            return;
        }
        // The outcome is not reported to any caller: success updates the cached user and the bind
        // flag, and failure is only logged.
        api.loginWithWechat(iconUrl, nickName, openId, unionId,
                response -> handleWechatBind(response),
                error -> logBindError(error));
    }

    private void handleWechatBind(JSONObject response) {
        LogUtils.logi(null, StringLookup.lookupText("") + response);
        userInfo = JSON.parseObject(response.toString(), WxUserLoginResult.class);
        saveCtime(userInfo.getCtime());
        if (userInfo != null) {
            if (userInfo.isBindWeixinFlag()) {
                bindWeixin = true;
            }
        }
    }

    private static void logBindError(VolleyError error) {
        LogUtils.loge(null, StringLookup.lookupText("") + error.getMessage());
    }

    /**
     * 记录用户的支付宝绑定结果，不请求接口
     *
     * @param aliUserId 支付宝用户ID
     */
    public void bindAliAccount(String aliUserId) {
        // Local-only update: nothing is sent, and the call is ignored when the id is empty or no
        // user is cached.
        if (!TextUtils.isEmpty(aliUserId) && userInfo != null) {
            userInfo.setAliUserId(aliUserId);
            userInfo.setBindAliFlag(true);
            bindAli = true;
        }
    }

    /**
     * 用户是否绑定过微信
     */
    public boolean isBindWeixin() {
        return bindWeixin;
    }

    /**
     * 用户是否绑定过支付宝
     */
    public boolean isBindAli() {
        return bindAli;
    }

    public WxUserLoginResult getUserInfo() {
        return userInfo;
    }

    public long getCtime() {
        return ctime;
    }

    /**
     * Keeps the field and MMKV in step. A zero value is ignored, so the previously stored time
     * survives.
     */
    private void saveCtime(long ctime) {
        if (ctime == 0) {
            return;
        }

        this.ctime = ctime;
        MMKV mmkv = MmkvUtils.getMmkv(storeName);
        mmkv.encode(ctimeKey, this.ctime);
    }

    /**
     * Public so callers can record a later time; zero is ignored, as in saveCtime.
     */
    public void saveLastTime(long lastTime) {
        if (lastTime == 0) {
            return;
        }

        this.lastTime = lastTime;
        MMKV mmkv = MmkvUtils.getMmkv(storeName);
        mmkv.encode(lastTimeKey, this.lastTime);
    }

    /**
     * Prefers lastTime when it is set. For example, ctime 1000 with lastTime 0 returns 1000, and
     * lastTime 2000 returns 2000.
     */
    public long getEffectiveTime() {
        if (lastTime > 0) {
            return lastTime;
        }
        return ctime;
    }

}
