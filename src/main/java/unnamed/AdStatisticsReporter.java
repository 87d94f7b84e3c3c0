/*
 * Builds ad event records and hands them to ThirdPartyStatistics, and also sends one direct server
 * statistic through AdStatRequest. Each public report method passes a fixed operate type (request
 * 0, click 1, event 2, failure 3, custom 4, load 5) into sendEvent. sendEvent fills a JSONObject
 * with the position, source, type, request id, request details, caller params, an extra map
 * carrying the city, and the show and click counters. uploadEvent then picks an event id from the
 * operate type, drops types that have none, flattens the extra object into the top level and
 * uploads. The instance is a lazily created singleton holding the application context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;
import com.obraren.vipgift.StringLookup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计
 *
 */
public class AdStatisticsReporter {

    /**
     * 全局上下文
     */
    private Context appContext;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static AdStatisticsReporter sInstance = null;
    private AdStatRequest statRequest;

    /**
     * Keeps the application context rather than the passed one, so the long-lived singleton does
     * not hold on to an Activity.
     */
    private AdStatisticsReporter(Context context) {
        this.appContext = context.getApplicationContext();
        statRequest = new AdStatRequest(context.getApplicationContext());
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static AdStatisticsReporter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdStatisticsReporter.class) {
                if (sInstance == null) {
                    sInstance = new AdStatisticsReporter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Operate type 0 marks an ad request, with the position taken from the SceneAdRequest; this
     * form sends no extra map.
     */
    public void reportRequest(SceneAdRequest adRequest, String platform, String posId, int requestId, Map<String, Object> params) {
        buildEvent(adRequest.getAdPositionId(), platform, posId, requestId, 0, adRequest, params);
    }

    /**
     * The extra map must accept put, because sendEvent writes the city into the caller's own map.
     */
    public void reportRequest(SceneAdRequest adRequest, String platform, String posId, int requestId, Map<String, Object> params, Map<String, Object> extra) {
        sendEvent(adRequest.getAdPositionId(), platform, posId, requestId, 0, adRequest, params, extra);
    }

    /**
     * Operate type 1 marks a click and takes its position the same way as reportRequest.
     */
    public void reportClick(SceneAdRequest adRequest, String platform, String posId, int requestId, Map<String, Object> params) {
        buildEvent(adRequest.getAdPositionId(), platform, posId, requestId, 1, adRequest, params);
    }

    public void reportClick(SceneAdRequest adRequest, String platform, String posId, int requestId, Map<String, Object> params, Map<String, Object> extra) {
        sendEvent(adRequest.getAdPositionId(), platform, posId, requestId, 1, adRequest, params, extra);
    }

    /**
     * 事件统计
     *
     * @param posItem   广告位
     * @param requestId 唯一id
     * @param params    填入额外信息
     */
    public void reportEvent(String posItem, String source, String type, int requestId, Map<String, Object> params) {
        // Operate type 2 with no SceneAdRequest, so no request tag or origin is recorded.
        buildEvent(posItem, source, type, requestId, 2, null, params);
    }

    /**
     * 失败统计
     *
     * @param posItem   广告位
     * @param requestId 唯一id
     * @param params    填入额外信息
     */
    public void reportFailure(String posItem, String source, String type, int requestId, Map<String, Object> params) {
        // Operate type 3, again without request details.
        buildEvent(posItem, source, type, requestId, 3, null, params);
    }

    /**
     * 自定义统计信息
     *
     * @param posItem   广告位
     * @param requestId 唯一id
     * @param params    填入额外信息
     */
    public void reportCustom(String posItem, String source, String type, int requestId, Map<String, Object> params) {
        // Operate type 4, again without request details.
        buildEvent(posItem, source, type, requestId, 4, null, params);
    }

    /**
     * 加载统计
     *
     * @param posItem   广告位
     * @param requestId 唯一id
     * @param params    填入额外信息
     */
    public void reportLoad(String posItem, String source, int requestId, Map<String, Object> params) {
        // Operate type 5: the source field becomes a looked-up constant and the caller's source is
        // sent as the type field.
        buildEvent(posItem, StringLookup.lookupText(""), source, requestId, 5, null, params);
    }

    private void buildEvent(String posItem, String source, String type, int requestId, int operateType, SceneAdRequest sceneAdRequest, Map<String, Object> params) {
        sendEvent(posItem, source, type, requestId, operateType, sceneAdRequest, params, null);
    }

    private void sendEvent(String posItem, String source, String type, int requestId, int operateType, SceneAdRequest sceneAdRequest, Map<String, Object> params, Map<String, Object> extra) {
        JSONObject json = new JSONObject();

        // posId stays -1 when posItem is null or not an integer; for example "12a" records -1,
        // while "12" records 12.
        int posId = -1;
        try {
            posId = Integer.parseInt(posItem);
        } catch (Exception ignored) {
        }
        try {
            json.put(StringLookup.lookupText(""), posId);
            json.put(StringLookup.lookupText(""), source);
            json.put(StringLookup.lookupText(""), operateType);
            json.put(StringLookup.lookupText(""), type);
            // Non-positive ids are sent as an empty string: 0 gives "" and 7 gives "7".
            json.put(StringLookup.lookupText(""), requestId > 0 ? String.valueOf(requestId) : "");
            json.put(StringLookup.lookupText(""), StringLookup.lookupText(TextUtils.equals(source, StringLookup.lookupText("")) ? "" : ""));
            // Tag and origin are added only when a SceneAdRequest is given, which happens only
            // through reportRequest and reportClick.
            if (sceneAdRequest != null) {
                json.put(StringLookup.lookupText(""), sceneAdRequest.getRequestTag());
                json.put(StringLookup.lookupText(""), sceneAdRequest.getRequestFrom());
            }

            // Caller params are put after the standard fields, so a param with the same key
            // overwrites the standard value.
            if (params != null) {
                //添加自定义数据
                Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, Object> entry = entryIterator.next();
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            if (extra == null) {

                extra = new HashMap<>();
            }
            // The city from the SDK config service overwrites any caller entry under the same key.
            extra.put(StringLookup.lookupText(""), ServiceManager.getService(ISdkConfigService.class).getCity());

            JSONObject extraJson;
            // The map is nested as one JSON object here and flattened back to the top level in
            // uploadEvent.
            extraJson = new JSONObject(extra);
            json.put(StringLookup.lookupText(""), extraJson);
            ISdkConfigService configService = ServiceManager.getService(ISdkConfigService.class);

            int showTime = configService.getAdShowTimes(this.appContext); // 广告展示次数
            // Each counter is written only when it is positive; zero leaves the field out.
            if (showTime > 0) {
                json.put(StringLookup.lookupText(""), showTime);
            }
            int clickTime = configService.getAdClickTimes(this.appContext); // 广告点击次数
            if (clickTime > 0) {
                json.put(StringLookup.lookupText(""), clickTime);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also runs after a JSONException, so a partly filled record can still be uploaded.
        uploadEvent(json, operateType);
    }

    private void uploadEvent(JSONObject json, int operateType) {
        String eventId;
        // Only types 0, 1, 3, 4 and 5 map to an event id; any other type leaves it empty and the
        // method returns without uploading.
        switch (operateType) {
            case 0:
                eventId = StringLookup.lookupText("");
                break;
            case 1:
                eventId = StringLookup.lookupText("");
                break;
            case 3:
                eventId = StringLookup.lookupText("");
                break;
            case 4:
                eventId = StringLookup.lookupText("");
                break;
            case 5:
                eventId = StringLookup.lookupText("");
                break;
            default:
                eventId = "";
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        // 将额外信息展开到顶层
        JSONObject extraJson = json.optJSONObject(StringLookup.lookupText(""));
        // The nested object is removed and its keys are copied to the top level, so an extra key
        // equal to a standard field replaces that field.
        if (extraJson != null) {
            json.remove(StringLookup.lookupText(""));
            try {
                Iterator<String> iterator = extraJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    json.put(key, extraJson.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Uploads with the application context under the chosen event id.
        ThirdPartyStatistics.getInstance().execUpload(this.appContext, eventId, json);
    }

    /**
     * 加载异常请求
     */
    private static void logLoadError(VolleyError error) {
        // Failure callback for sendStatistic; it only logs the Volley message.
        LogUtils.loge(null, StringLookup.lookupText("") + error.getMessage());
    }

    private static void logLoadSuccess(JSONObject response) {
        // Success callback for sendStatistic; the response body is ignored.
        LogUtils.logd(null, StringLookup.lookupText(""));

    }

    /**
     * Goes to the server directly through AdStatRequest rather than ThirdPartyStatistics, and both
     * outcomes are only logged.
     */
    public void sendStatistic(int requestId, String time, String key, String value, String desc) {
        statRequest.postStatistic(requestId, time, key, value, desc, jsonObject -> logLoadSuccess(jsonObject), volleyError -> logLoadError(volleyError));
    }

}
