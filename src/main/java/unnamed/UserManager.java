/*
 * Process-wide holder of the user profile bean, fetched through DataRequester or a direct GET.
 * Results are reported by EventBus UserInfoEvent posts, by callbacks, or both. refreshUserInfo,
 * syncAccount, bindAccount and requestAdAward each post a start event followed by a success or
 * failure event; the last two share codes 11/12/13. Every successful response except
 * queryUserInfo's replaces the cached bean. Reads and writes of that bean lock on CoinBean.class,
 * and bindAccount callbacks are posted to the UI thread through ThreadHelper.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.account.CoinBean;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.account.UserInfoEvent;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.sceneadsdk.base.net.RequestCallbackUtils;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.vipgift.StringLookup;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 管理用户信息的获取与缓存，并通过全局事件通知结果
 */
public class UserManager {

    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile UserManager instance;
    private volatile UserInfoBean userInfo;
    private Context appContext;

    private DataRequester requester;

    private UserManager(Context context) {
        // Keeps the application context, so the singleton does not hold an Activity alive.
        this.appContext = context.getApplicationContext();
        this.requester = new DataRequester(appContext);
    }

    /**
     * The context of the first call wins; contexts passed in later calls are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 获取用户信息，注意数据缓存，如需要刷新用户信息，请先调用refresh，然后进行监听
     */
    public UserInfoBean getUserInfo() {
        // Locks on CoinBean.class, the same lock setUserInfo uses. The value is null until a
        // request succeeds.
        synchronized (CoinBean.class) {
            return userInfo;
        }
    }

    private void setUserInfo(UserInfoBean userInfo) {
        // Null parse results are ignored, so a bad response never erases the cached bean.
        if (userInfo != null) {
            synchronized (CoinBean.class) {
                this.userInfo = userInfo;
            }
        }
    }

    /**
     * 刷新用户信息，异步请求，成功后SDK会发送全局事件通知，调用方自行进行监听{@link UserInfoEvent}
     */
    public void refreshUserInfo() {
        // Code 1 announces the start, 2 carries the new bean and 3 signals failure.
        EventBus.getDefault().post(new UserInfoEvent(1));
        requester.requestDefault(this::onUserInfoRefreshed,
                UserManager::onRefreshError);
    }

    private void onUserInfoRefreshed(JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        // The event carries the parsed bean even when it is null, while the cache keeps its
        // previous value.
        EventBus.getDefault().post(new UserInfoEvent(2, userInfoBean));
    }

    private static void onRefreshError(VolleyError error) {
        EventBus.getDefault().post(new UserInfoEvent(3));
    }

    /**
     * 获取用户信息，返回最新的数据
     */
    public void fetchUserInfo(ICommonRequestListener<UserInfoBean> callback) {
        // Same request as refreshUserInfo, but results go to the callback instead of events.
        requester.requestDefault(response -> notifyUserInfo(callback, response),
                error -> notifyFetchError(callback, error));
    }

    private void notifyUserInfo(ICommonRequestListener<UserInfoBean> callback, JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        RequestCallbackUtils.success(callback, userInfoBean);
    }

    private static void notifyFetchError(ICommonRequestListener<UserInfoBean> callback, VolleyError error) {
        RequestCallbackUtils.fail(callback, error.getMessage());
    }

    public void queryUserInfo(ICommonRequestListener<UserInfoBean> callback) {
        // Sends a GET with an empty JSON body to the main host and, unlike fetchUserInfo, leaves
        // the cached bean untouched.
        JSONObject params = new JSONObject();
        NetRequest.requestBuilder(appContext)
                .method(Request.Method.GET)
                .json(params)
                .url(NetUrlUtils.getUrl(NetUrlUtils.getMainHost(),
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")))
                .success(response -> passUserInfo(callback, response))
                .fail(error -> passFetchError(callback, error))
                .build().request();
    }

    private static void passUserInfo(ICommonRequestListener<UserInfoBean> callback, JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        RequestCallbackUtils.success(callback, userInfoBean);
    }

    private static void passFetchError(ICommonRequestListener<UserInfoBean> callback, VolleyError error) {
        RequestCallbackUtils.fail(callback, error.getMessage());
    }

    /**
     * 提交用户数据请求，结果通过全局事件与回调通知
     *
     * @param callback 请求结果回调
     */
    public void bindAccount(int type, int adId, String extra, UserInfoCallback callback) {
        // Code 11 marks the start; 12 or 13 follows from the handlers below.
        EventBus.getDefault().post(new UserInfoEvent(11));
        // type, adId and extra are passed to the requester unchanged.
        requester.requestWithCount(
                type,
                adId,
                extra,
                response -> onBindSuccess(callback, response),
                error -> onBindError(callback, error));
    }

    private void onBindSuccess(UserInfoCallback callback, JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        EventBus.getDefault().post(new UserInfoEvent(12, userInfoBean));

        if (callback != null) {
            // The callback runs on the UI thread, after the event has been posted.
            ThreadHelper.runOnUi(() -> notifyBindSuccess(callback, userInfoBean));
        }
    }

    private static void notifyBindSuccess(UserInfoCallback callback, UserInfoBean userInfoBean) {
        callback.onUserInfo(userInfoBean);
    }

    private static void onBindError(UserInfoCallback callback, VolleyError error) {
        // This failure event carries the error message, unlike the refresh and sync failure
        // events.
        EventBus.getDefault().post(new UserInfoEvent(13, error.getMessage()));

        if (callback != null) {
            ThreadHelper.runOnUi(() -> notifyBindError(callback, error));
        }
    }

    private static void notifyBindError(UserInfoCallback callback, VolleyError error) {
        callback.onError(error.getMessage());
    }

    public void syncAccount(int type, int bookId, String extra) {
        // Code 21 marks the start, 22 success with the bean and 23 failure.
        EventBus.getDefault().post(new UserInfoEvent(21));
        requester.requestWithRange(type, bookId, extra, this::onSyncSuccess, UserManager::onSyncError);
    }

    private void onSyncSuccess(JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        EventBus.getDefault().post(new UserInfoEvent(22, userInfoBean));
    }

    private static void onSyncError(VolleyError error) {
        EventBus.getDefault().post(new UserInfoEvent(23));
    }

    public void requestAdAward(SceneAdPath scene) {
        EventBus.getDefault().post(new UserInfoEvent(11));
        // Reuses bindAccount's event codes 11/12/13 with fixed arguments 10036 and 0, and no
        // caller callback.
        requester.requestWithCount(
                10036,
                0,
                StringLookup.lookupText(""),
                response -> onAwardSuccess(scene, response),
                UserManager::onAwardError);
    }

    private void onAwardSuccess(SceneAdPath scene, JSONObject response) {
        UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
        setUserInfo(userInfoBean);
        EventBus.getDefault().post(new UserInfoEvent(12, userInfoBean));

        // 有奖励金币时弹窗展示
        if (userInfoBean != null && userInfoBean.getAwardCoin() > 0) {
            // A null bean or a non-positive coin count opens nothing; the scene given to
            // requestAdAward is passed through to the dialog.
            ModuleService.getService(ISupportService.class).openJddDialog(
                    appContext,
                    userInfoBean.getAwardCoin(),
                    userInfoBean.getAwarDtime(),
                    scene);
        }
    }

    private static void onAwardError(VolleyError error) {
        // Unlike onBindError, this event carries no message.
        EventBus.getDefault().post(new UserInfoEvent(13));
    }

}
