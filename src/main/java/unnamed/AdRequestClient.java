/*
 * Builds a bid request describing one video impression, the host app and the device, turns it into
 * JSON with fastjson and POSTs it through the shared request builder. The JSON reply is mapped
 * back onto BidResponse and handed to the caller's RequestListener. One lazily created instance,
 * bound to the SDK core context, serves every call. requestAd returns as soon as the request is
 * sent, and the listener is called later through notifySuccess or notifyFail.
 */
package unnamed;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetParams;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.RequestListener;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequestClient extends BaseNetController {

    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialization guarantees it is created once without explicit locking.
     */
    private static class InstanceHolder {
        private static final AdRequestClient instance = new AdRequestClient();
    }

    public static AdRequestClient getInstance() {
        return InstanceHolder.instance;
    }

    private AdRequestClient() {
        super(SceneAdCore.getContext());
    }

    @Override
    protected String getFunName() {
        return null;
    }

    /**
     * Fills the request in the order impression, app, device, ext, then sends it. appId goes to
     * app.id, adTagId to the impression's tagId and adBuyerId to the request ext, each unchanged.
     * If the serialized request cannot be read back as a JSONObject, nothing is sent and the
     * listener is never called.
     */
    public final void requestAd(final String appId, final String adTagId, String adBuyerId, final RequestListener<BidResponse> listener) {
        BidRequest bidRequest = new BidRequest();

        BidRequest.Imp imp = new BidRequest.Imp();
        imp.bidFloorCur = StringLookup.lookupText("");
        BidRequest.Imp.Video video = new BidRequest.Imp.Video();
        video.height = ScreenUtils.getAppScreenHeight();
        video.width = ScreenUtils.getAppScreenWidth();
        imp.video = video;

        imp.tagId = adTagId;
        // The request always carries exactly one impression.
        List<BidRequest.Imp> list = new ArrayList<>();
        list.add(imp);
        bidRequest.imp = list;

        BidRequest.App app = new BidRequest.App();
        app.id = appId;
        app.bundle = AppUtils.getAppPackageName();
        app.name = AppUtils.getAppName();
        bidRequest.app = app;

        BidRequest.Device device = new BidRequest.Device();
        device.userAgent = Machine.getUserAgentWeb();
        device.height = ScreenUtils.getScreenHeight();
        device.width = ScreenUtils.getAppScreenWidth();

        // Maps the utilcode network type to a numeric connection type: ethernet 1, wifi 2, 2G 4,
        // 3G 5, 4G 6. Every other type, including no network or unknown, becomes 0, and 3 is never
        // produced.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            device.connectionType = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            device.connectionType = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            device.connectionType = 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            device.connectionType = 5;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            device.connectionType = 6;
        } else {
            device.connectionType = 0;
        }
        // The ifa slot is filled from the IMEI helper, while OAID and Android ID go into the
        // device ext below.
        device.ifa = Machine.getIMEI(SceneAdCore.getContext());
        BidRequest.Device.Geo geo = new BidRequest.Device.Geo();
        geo.country = StringLookup.lookupText("");
        device.geo = geo;
        device.make = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.os = StringLookup.lookupText("");
        device.osv = Build.VERSION.RELEASE;
        device.deviceType = StringLookup.lookupText("");
        device.language = StringLookup.lookupText("");
        BidRequest.Device.DeviceExt deviceExt = new BidRequest.Device.DeviceExt();
        deviceExt.oaid = SceneAdCore.getParams().getOaid();
        deviceExt.androidId = NetParams.getAndroidId(SceneAdCore.getContext());
        device.ext = deviceExt;
        bidRequest.device = device;

        BidRequest.RequestExt requestExt = new BidRequest.RequestExt();
        requestExt.buyerId = adBuyerId;

        bidRequest.ext = requestExt;

        // Endpoint is the configured host joined with two looked-up path parts.
        String url = NetParams.getUrl(NetParams.getHost(), StringLookup.lookupText(""), StringLookup.lookupText(""));

        JSONObject jsonObject;
        try {
            // Round trip: fastjson writes the bean as a string, then org.json parses it again
            // because the request builder takes a JSONObject. A JSONException is swallowed here.
            jsonObject = new JSONObject(JSON.toJSONString(bidRequest));
            // Each outcome is routed to notifySuccess or notifyFail, which adapt it for the
            // RequestListener.
            NetRequest request = (NetRequest) NetRequest.requestBuilder(mContext).url(url).json(jsonObject).method(Request.Method.POST).
                    success((Response.Listener<JSONObject>) response -> notifySuccess(listener, response))
                    .fail((Response.ErrorListener) error -> notifyFail(listener, error)).build();
            request.send();
        } catch (JSONException ignore) {
        }
    }

    private static void notifySuccess(RequestListener listener, JSONObject response) {
        // The reply is turned back into a string and mapped by fastjson onto BidResponse; fields
        // missing from the JSON keep their defaults.
        BidResponse result = JSON.parseObject(response.toString(), BidResponse.class);
        listener.onSuccess(result);
    }

    private static void notifyFail(RequestListener listener, VolleyError error) {
        // Only the message is passed on, and it is null when the VolleyError was built without
        // one.
        listener.onFail(error.getMessage());
    }
}
