/*
 * Sends a bid request for one ad slot to the bid host and hands the parsed result back through a
 * NetCallback. A single shared instance builds a CsjBidRequest from a token and one slot string,
 * serialises it with fastjson into a JSON body and posts it. On success one field of the reply is
 * parsed into a CsjBidResponse, and network errors pass the Volley error message to the callback.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrlUtils;
import com.obraren.vipgift.StringLookup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * description : 竞价广告位
 */
public final class AdLotsRequester extends BaseNetController {

    /**
     * The holder class is loaded only when getInstance first runs, so the single instance is
     * created lazily and the class loader makes that happen once.
     */
    private static class Holder {
        private static final AdLotsRequester INSTANCE = new AdLotsRequester();
    }

    public static AdLotsRequester getInstance() {
        return AdLotsRequester.Holder.INSTANCE;
    }

    private AdLotsRequester() {
        super(SceneAdCore.getApplication());
    }

    public final void requestBid(String token, String adId, String medium, NetCallback<CsjBidResponse> listener) {
        CsjBidRequest bidRequest = new CsjBidRequest();
        bidRequest.token = token;
        bidRequest.adsLots = new ArrayList<>();
        // The single slot entry is one string joining the app id, the ad id and the medium, with
        // looked-up text placed before each part.
        bidRequest.adsLots.add(StringLookup.lookupText("") + SceneAdCore.getAppId() + StringLookup.lookupText("") + adId + StringLookup.lookupText("") + medium);
        String url = NetUrlUtils.buildUrl(NetUrlUtils.getBidHost(), StringLookup.lookupText(""), StringLookup.lookupText(""));
        try {

            // If serialising or building the request throws, the exception is swallowed and the
            // listener is never called, so the caller gets neither success nor failure.
            JSONObject params = new JSONObject(JSON.toJSONString(bidRequest));
            ((NetRequest) NetRequest.builder(mContext).url(url).json(params)
                    .success((Response.Listener<JSONObject>) response -> deliverResponse(listener, response))
                    .fail((Response.ErrorListener) error -> deliverError(listener, error))
                    .method(Request.Method.POST)
                    .build())
                    .request();
        } catch (Exception ignored) {
        }
    }

    private static void deliverResponse(NetCallback listener, JSONObject response) {
        CsjBidResponse bidResponse = JSON.parseObject(response.optString(StringLookup.lookupText("")), CsjBidResponse.class);
        // fastjson returns null when the field is missing or empty, and that case is reported
        // through onFail instead of passing null to onSuccess.
        if (bidResponse == null) {
            listener.onFail(StringLookup.lookupText(""));
        } else {
            listener.onSuccess(bidResponse);
        }
    }

    private static void deliverError(NetCallback listener, VolleyError error) {
        // The Volley message may be null, and it is passed on as is.
        listener.onFail(error.getMessage());
    }

    @Override
    protected String getFunName() {
        return null;
    }
}
