/*
 * Builds a bid request describing one ad placement, the host app and the device, sends it as a
 * JSON POST, and passes the parsed reply or the error message to the caller's callback. requestBid
 * fills three nested parts of SigmobBidRequest: a one-element impression list, app info and device
 * info. It then converts the request with fastjson into an org.json JSONObject, because the
 * Volley-based NetRequest builder takes that type. On success the response is parsed back into
 * SigmobBidResponse with fastjson; on failure only the VolleyError message is forwarded. One
 * shared instance comes from a lazily loaded holder class and uses SceneAdCore's application
 * context.
 */
package unnamed;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.device.Md5Utils;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 发起广告竞价请求
 */
public final class AdBidRequester extends BaseNetController {

    /**
     * INSTANCE is created when SingletonHolder is first touched, which is the first call here. JVM
     * class initialization ensures only one instance is built, without explicit locking.
     */
    public static AdBidRequester getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AdBidRequester() {
        super(SceneAdCore.getApplicationContext());
    }

    @Override
    protected String getFunName() {
        return null;
    }

    /**
     * The call is asynchronous and the result arrives later through the listener. The listener
     * must be non-null, because both handlers call it without checking. If JSON conversion throws,
     * no request is sent and the listener is never called.
     */
    public final void requestBid(String appId, String placementId, NetCallback<SigmobBidResponse> listener) {
        SigmobBidRequest bidRequest = new SigmobBidRequest();
        SigmobBidRequest.ImpInfo impInfo = new SigmobBidRequest.ImpInfo();
        impInfo.placementId = placementId;
        impInfo.displayManager = StringLookup.lookupText("");
        impInfo.displayManagerVersion = StringLookup.lookupText("");
        impInfo.bidFloorCurrency = StringLookup.lookupText("");
        // A request always carries exactly one impression.
        List<SigmobBidRequest.ImpInfo> impInfos = new ArrayList<>();
        impInfos.add(impInfo);
        bidRequest.impressions = impInfos;

        SigmobBidRequest.AppInfo appInfo = new SigmobBidRequest.AppInfo();
        appInfo.appId = appId;
        appInfo.appVersion = AppUtils.getAppVersionName();
        appInfo.bundle = AppUtils.getAppPackageName();
        // Orientation is fixed here and deviceType is fixed below; neither is read from the
        // device.
        appInfo.orientation = 1;
        appInfo.appName = AppUtils.getAppName();
        bidRequest.app = appInfo;

        SigmobBidRequest.DeviceInfo deviceInfo = new SigmobBidRequest.DeviceInfo();
        deviceInfo.userAgent = Machine.getUserAgentWeb();
        deviceInfo.deviceType = 1;
        deviceInfo.brand = Build.BRAND;
        deviceInfo.make = Build.MANUFACTURER;
        deviceInfo.model = Build.MODEL;
        deviceInfo.os = StringLookup.lookupText("");
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.height = ScreenUtils.getScreenHeight();
        // Height uses the full screen height, but width uses the app's screen width.
        deviceInfo.width = ScreenUtils.getAppScreenWidth();
        deviceInfo.language = StringLookup.lookupText("");
        // 按运营商名称填写 mccmnc
        String simOperator = PhoneUtils.getSimOperatorByMnc();
        // The operator name is compared against three lookup strings in order. If none of them
        // matches, mccmnc is left unassigned.
        if (simOperator.equals(StringLookup.lookupText(""))) {
            deviceInfo.mccmnc = StringLookup.lookupText("");
        } else if (simOperator.equals(StringLookup.lookupText(""))) {
            deviceInfo.mccmnc = StringLookup.lookupText("");
        } else if (simOperator.equals(StringLookup.lookupText(""))) {
            deviceInfo.mccmnc = StringLookup.lookupText("");
        }

        // Network types map as follows: ethernet to 101, Wi-Fi to 100, and 2G/3G/4G to 2/3/4. Any
        // other type, such as none or unknown, maps to 0. For example, a device on Wi-Fi sends
        // 100.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            deviceInfo.connectionType = 101;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            deviceInfo.connectionType = 100;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            deviceInfo.connectionType = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            deviceInfo.connectionType = 3;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            deviceInfo.connectionType = 4;
        } else {
            deviceInfo.connectionType = 0;
        }

        // Each identifier is sent both raw and MD5-hashed. Every hash is computed from the value
        // read just above it.
        deviceInfo.imei = Machine.getIMEI(SceneAdCore.getApplicationContext());
        deviceInfo.imeiMd5 = Md5Utils.md5(deviceInfo.imei);
        deviceInfo.oaid = SceneAdCore.getParams().getOaid();
        deviceInfo.oaidMd5 = Md5Utils.md5(deviceInfo.oaid);
        deviceInfo.dpid = Machine.getAndroidId(SceneAdCore.getApplicationContext());
        deviceInfo.dpidMd5 = Md5Utils.md5(deviceInfo.dpid);
        // Unlike width above, both of these use full-screen measures.
        deviceInfo.screenHeight = ScreenUtils.getScreenHeight();
        deviceInfo.screenWidth = ScreenUtils.getScreenWidth();

        bidRequest.device = deviceInfo;

        // The endpoint is the base host plus two path parts resolved through StringLookup.
        String url = NetUrls.buildUrl(NetUrls.getBaseHost(), StringLookup.lookupText(""), StringLookup.lookupText(""));
        JSONObject jsonObject;
        try {
            // fastjson serializes the fields by its own naming rules, and org.json reparses that
            // text. A JSONException at this point skips the request entirely.
            jsonObject = new JSONObject(JSON.toJSONString(bidRequest));
            NetRequest request = (NetRequest) NetRequest.builder(mContext)
                    .url(url)
                    .json(jsonObject)
                    .method(Request.Method.POST)
                    .success((Response.Listener<JSONObject>) response -> handleResponse(listener, response))
                    .fail((Response.ErrorListener) error -> handleError(listener, error))
                    .build();
            // The request is queued, and Volley later calls exactly one of the success or fail
            // handlers.
            request.request();
        } catch (JSONException e) {
            // ignore the exception
        }
    }

    private static void handleResponse(NetCallback listener, JSONObject response) {
        // If the reply cannot be mapped, the parse exception propagates out of the Volley listener
        // and onSuccess is not called.
        SigmobBidResponse bidResponse = JSON.parseObject(response.toString(), SigmobBidResponse.class);
        listener.onSuccess(bidResponse);
    }

    private static void handleError(NetCallback listener, VolleyError error) {
        // Only the message is forwarded, and it can be null for errors that carry no message.
        listener.onFail(error.getMessage());
    }

    private static class SingletonHolder {
        private final static AdBidRequester INSTANCE = new AdBidRequester();
    }

}
