/*
 * Turns ad lifecycle data into analytics events: the public static report methods each copy fields
 * from a StatisticsAdBean, AdStatisticsInfo or serializable bean into a fresh JSONObject and hand
 * it to the lazily created singleton. The singleton's buildPayload copies a device and app
 * parameter map, built once in the constructor, into each event, adds per-call network, city and
 * timestamp values, merges in the event fields, and passes the result to StatisticsController.
 * putPositionInfo and putAdDetails are the shared field builders; putAdDetails always runs
 * putPositionInfo first. sendEventAndUpload also forwards two particular event names to
 * ThirdPartyStatistics, while sendEvent and report only track locally.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.JsonUtils;
import com.obraren.sceneadsdk.adcore.ad.controller.StatisticsController;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdConfigCenter;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.AdStatisticsInfo;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.SerializableStatisticsBean;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.AppKeyUtils;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.sensorsdata.SensorsDataUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;
import com.obraren.vipgift.StringLookup;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticsReporter2 {

    /**
     * Public and not final, so other code can reassign it; every debug log line written by
     * buildPayload and reportSourceResult uses whatever value it holds at that moment.
     */
    public static String logTag = StringLookup.lookupText("");

    /**
     * Maps a result code to the message text that isCodeIgnored compares against. It is filled
     * once in the static block and only read afterwards, so concurrent reads need no locking.
     */
    private static final Map<Integer, String> errorCodeMessages = new HashMap<>();

    static {
        // Each entry ties one numeric code to its stored message text. The text may hold several
        // messages joined by a separator that isCodeIgnored splits on, or be empty to match any
        // message for that code.
        errorCodeMessages.put(310001, StringLookup.lookupText(""));
        errorCodeMessages.put(40021, StringLookup.lookupText(""));
        errorCodeMessages.put(40006, StringLookup.lookupText(""));
        errorCodeMessages.put(40004, StringLookup.lookupText(""));
        errorCodeMessages.put(40003, StringLookup.lookupText(""));
        errorCodeMessages.put(20001, StringLookup.lookupText(""));
        errorCodeMessages.put(6000, StringLookup.lookupText(""));
        errorCodeMessages.put(5004, StringLookup.lookupText(""));
        // This entry's text is a literal rather than a lookup; because isCodeIgnored returns true
        // as soon as TextUtils.isEmpty holds for the stored text, whatever text is stored here
        // decides whether every message with this code is matched or only an exact one.
        errorCodeMessages.put(200, "");
    }

    /**
     * Device and app values gathered once per process by buildCommonParams; the map is
     * unmodifiable, and buildPayload copies it into a new JSONObject on each event so no event can
     * alter what later events start from.
     */
    private final Map<String, Object> commonParams;

    /**
     * Private so the only instance is the one SingletonHolder creates; building commonParams here
     * means the first report call pays for the package manager, display and Android ID queries.
     */
    private AdStatisticsReporter2() {
        commonParams = buildCommonParams();
    }

    /**
     * Holder idiom: the JVM initializes SingletonHolder, and thus runs the constructor, only on
     * this first access, and class initialization is thread-safe, so concurrent first callers all
     * get the same instance.
     */
    private static AdStatisticsReporter2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getAppKey() {
        return AppKeyUtils.getAppKey();
    }

    /**
     * Serializes the bean with fastjson using a BeanPropertyFilter built from the bean's runtime
     * class, then reparses the text as an org.json JSONObject because the send path only accepts
     * that type.
     */
    public static void reportSerialized(SerializableStatisticsBean part) {
        String json = JSON.toJSONString(part, new BeanPropertyFilter(part.getClass()), new SerializerFeature[0]);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // If the fastjson output cannot be parsed, the JSONException skips this line and the
            // event is not sent at all; the stack trace is the only trace of it.
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the config request timing and result code together with the current config and the
     * group-package flag; no null check is done here, so the bean must be non-null.
     */
    public static void reportStartRequest(StatisticsAdBean statisticsAdBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getConfigResultCode());
            jsonObject.put(StringLookup.lookupText(""), AdConfigCenter.getInstance().getCurrentConfig());
            jsonObject.put(StringLookup.lookupText(""), SceneAdCore.getParams().isSupportGroupPackages());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Sends the ad position id and session id plus the same config and group-package fields as
     * reportStartRequest; a put failure still leaves a partial event that is sent.
     */
    public static void reportAdPosId(StatisticsAdBean statisticsAdBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getSessionId());
            jsonObject.put(StringLookup.lookupText(""), AdConfigCenter.getInstance().getCurrentConfig());
            jsonObject.put(StringLookup.lookupText(""), SceneAdCore.getParams().isSupportGroupPackages());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Strategy event: putPositionInfo first writes the position, config, request-id and user
     * location fields, then the strategy, crowd, module, config result and timing fields are
     * appended.
     */
    public static void reportStrategy(StatisticsAdBean statisticsAdBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putPositionInfo catches its own JSONException, so a failure inside it never reaches
            // this catch; the strategy fields below are still added after a partial position
            // block.
            putPositionInfo(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCrowdId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModule());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModuleName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getConfigResultCode());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getConfigResultMessage());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Reports an ad being placed into the cache pool, carrying both the entry already cached and
     * the newly cached one so they can be compared, along with the pool size passed in by the
     * caller.
     */
    public static void reportFullCache(StatisticsAdBean statisticsAdBean, long currentCacheSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            putPositionInfo(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getSourceId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPlacementId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCrowdId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModule());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModuleName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdEcpm());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdEcpmReveal());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFillCount());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestNum());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPriority());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getWeight());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStratifyBestWaiting());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            // currentCacheSize comes from the caller rather than the bean, so it reflects the pool
            // size at the moment the caller measured it.
            jsonObject.put(StringLookup.lookupText(""), currentCacheSize);
            jsonObject.put(StringLookup.lookupText(""),
                    statisticsAdBean.getSessionId());
            // 广告池缓存
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCachePlacementId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCacheSourceId());
            // An eCPM of -1 marks an unknown value, and the key is left out of the event instead
            // of sending -1; for example a cached entry with eCPM -1 yields an event with no
            // cached eCPM key at all.
            if (statisticsAdBean.getCachePlacementEcpm() != -1) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCachePlacementEcpm());
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCachePlacementPriority());
            // 当前新缓存的广告池对象
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCurrentPlacementId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCurrentSourceId());
            // Same -1 rule for the newly cached placement; its priority below is always sent, so
            // an event can carry a priority with no eCPM.
            if (statisticsAdBean.getCurrentPlacementEcpm() != -1) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCurrentPlacementEcpm());
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCurrentPlacementPriority());
            // Cache time is sent only when strictly positive, so both 0 and negative values drop
            // the key.
            if (statisticsAdBean.getCacheTake() > 0) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCacheTake());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here means a failed put discards the whole event rather than sending a
            // partial one, unlike the start-request, position and strategy reports.
            return;
        }
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Returns true only when the code has an entry and the message matches it. Empty stored text
     * matches any message; text without the separator must equal the message exactly; otherwise
     * the text is split on the separator and any piece equal to the message counts. A code with no
     * entry is never ignored.
     */
    private static boolean isCodeIgnored(int code, String message) {
        if (errorCodeMessages.containsKey(code)) {
            String ignoredMessages = errorCodeMessages.get(code);
            if (TextUtils.isEmpty(ignoredMessages)) {
                return true;
            } else {
                // Reached only when TextUtils.isEmpty was false, which already rules out null, so
                // this check always passes.
                if (ignoredMessages != null) {
                    if (!ignoredMessages.contains(StringLookup.lookupText(""))) {
                        // Without the separator the whole stored text is compared; equals on a
                        // null message returns false, so a null message never matches non-empty
                        // text.
                        return ignoredMessages.equals(message);
                    }
                    // String.split treats its argument as a regular expression, so a separator
                    // containing regex metacharacters would be matched as a pattern rather than as
                    // literal text.
                    String[] split = ignoredMessages.split(StringLookup.lookupText(""));
                    for (String ignoredMessage : split) {
                        if (ignoredMessage.equals(message)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Three outcomes. With the upload flag off, the result is only logged in debug builds and
     * never sent. With the flag on and a strategy type equal to the looked-up value, a code that
     * isCodeIgnored does not match is only logged in debug builds. Every other case with the flag
     * on is uploaded.
     */
    public static void reportSourceResult(StatisticsAdBean statisticsAdBean, int code, String message) {
        if (statisticsAdBean == null) {
            return;
        }
        if (statisticsAdBean.isSourceRequestUpload()) {
            // Trace: flag on, strategy type equal to the looked-up value, and isCodeIgnored true,
            // makes this condition false, so control falls through to the upload below. With the
            // same type and isCodeIgnored false, the result is logged and the method returns.
            // getStgType must be non-null here, since equals is called on it.
            if (statisticsAdBean.getStgType().equals(StringLookup.lookupText("")) && !isCodeIgnored(code, message)) {
                // In a release build this branch does nothing and the return below ends the
                // method, so these results are dropped silently.
                if (SceneAdCore.isDebug()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        putAdDetails(statisticsAdBean, jsonObject);
                        jsonObject.put(StringLookup.lookupText(""), code);
                        jsonObject.put(StringLookup.lookupText(""), message);
                        jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
                        jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
                        jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
                        // The debug log nests the event fields under a second key next to a
                        // looked-up label, and the log output is pretty-printed through
                        // JsonUtils.formatJson.
                        JSONObject logJson = new JSONObject();
                        logJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
                        logJson.put(StringLookup.lookupText(""), jsonObject);
                        LogUtils.logd(logTag, JsonUtils.formatJson(logJson.toString()));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Also reached in release builds, so this return ensures the upload code below
                // never runs for this case.
                return;
            }
            // Upload path: ad details, then code, message and the three request timing values; a
            // JSONException drops the whole event via the return below.
            JSONObject jsonObject = new JSONObject();
            try {
                putAdDetails(statisticsAdBean, jsonObject);
                jsonObject.put(StringLookup.lookupText(""), code);
                jsonObject.put(StringLookup.lookupText(""), message);
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } else {
            // Flag off: the result never reaches analytics and exists only in debug logcat output;
            // release builds do nothing.
            if (SceneAdCore.isDebug()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    putAdDetails(statisticsAdBean, jsonObject);
                    jsonObject.put(StringLookup.lookupText(""), code);
                    jsonObject.put(StringLookup.lookupText(""), message);
                    jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
                    jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
                    jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
                    JSONObject logJson = new JSONObject();
                    logJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
                    logJson.put(StringLookup.lookupText(""), jsonObject);
                    LogUtils.logd(logTag, JsonUtils.formatJson(logJson.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends request timing and the given result code on top of putAdDetails; a null bean is
     * ignored, and a failed put discards the event.
     */
    public static void reportRequestResult(StatisticsAdBean statisticsAdBean, int code) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRequestTake());
            jsonObject.put(StringLookup.lookupText(""), code);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Builds one impression payload and chooses its event name by whether code is 200; the
     * optional ad-pool position id and pool eCPM are omitted when null or -1.
     */
    public static void reportImpression(StatisticsAdBean statisticsAdBean, int code, String message) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), code);
            jsonObject.put(StringLookup.lookupText(""), message);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getImpressionType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getImpressionOrder());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            if (statisticsAdBean.getAdpoolAdposId() != null) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdpoolAdposId());
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdImpressionTake());
            // The pool eCPM uses -1 as its "not set" value, as in reportFullCache; any other
            // value, including 0, is sent.
            if (statisticsAdBean.getAdPoolCachePlacementEcpm() != -1) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPoolCachePlacementEcpm());
            }
            // Today's and total impression counts are always sent, even when they are zero.
            jsonObject.put(StringLookup.lookupText(""),
                    statisticsAdBean.getTodayImpTimes());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getTotalImpTimes());
            // Both branches send the same payload, so only the event name depends on the code; a
            // code other than 200 takes the second name.
            if (code == 200) {
                getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
            } else {
                getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like reportImpression but without code and message, with no impression counts, and reading
     * the winning pool eCPM getter for its optional eCPM field.
     */
    public static void reportWinImpression(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getImpressionType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getImpressionOrder());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            if (statisticsAdBean.getAdpoolAdposId() != null) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdpoolAdposId());
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdImpressionTake());
            if (statisticsAdBean.getWinAdPoolCachePlacementEcpm() != -1) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getWinAdPoolCachePlacementEcpm());
            }
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click event: request count and type, request timing, the optional ad-pool position id, and
     * the click duration from the bean.
     */
    public static void reportClick(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestNum());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            // The pool position id is added only when non-null; an empty string is still sent,
            // unlike the TextUtils.isEmpty checks used elsewhere.
            if (statisticsAdBean.getAdpoolAdposId() != null) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdpoolAdposId());
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdClickTake());
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the putAdDetails fields under its own looked-up event name. No try is needed,
     * because putAdDetails handles JSONException itself and declares no exceptions.
     */
    public static void reportAdBase(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        putAdDetails(statisticsAdBean, jsonObject);
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Same shape as reportAdBase: a null bean is ignored, otherwise putAdDetails fields are sent
     * under this method's own looked-up event name.
     */
    public static void reportAdBaseExtra(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        putAdDetails(statisticsAdBean, jsonObject);
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Same shape as reportAdBase with its own looked-up event name; any partial field set left by
     * a put failure inside putAdDetails is still sent.
     */
    public static void reportAdBaseAlt(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        putAdDetails(statisticsAdBean, jsonObject);
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Same shape as reportAdBase with its own looked-up event name.
     */
    public static void reportAdBaseSimple(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        putAdDetails(statisticsAdBean, jsonObject);
        getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Reward event: request count and type, timing, and the reward duration from the bean; a put
     * failure skips the send because the send is inside the try.
     */
    public static void reportReward(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestNum());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRewardTake());
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward-close event built the same way as reportReward, but carrying the reward-close
     * duration instead.
     */
    public static void reportRewardClose(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestNum());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdRewardCloseTake());
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad-close event built the same way as reportReward, but carrying the close duration.
     */
    public static void reportAdClose(StatisticsAdBean statisticsAdBean) {
        if (statisticsAdBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putAdDetails(statisticsAdBean, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestNum());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getUnitRequestType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStartRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getFinishRequestTime());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdCloseTake());
            getInstance().sendEventAndUpload(StringLookup.lookupText(""), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the single instance so it is created on first use of getInstance rather than when
     * AdStatisticsReporter2 itself loads.
     */
    private static class SingletonHolder {
        private static final AdStatisticsReporter2 INSTANCE = new AdStatisticsReporter2();
    }

    /**
     * Writes position, display-position, config, request-id and user-location fields. It catches
     * its own JSONException, so a failed put stops the remaining fields here but the caller keeps
     * everything added so far and carries on.
     */
    private static void putPositionInfo(StatisticsAdBean statisticsAdBean, JSONObject jsonObject) {
        try {
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPositionId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosDbId());

            // A virtual position id, when present, replaces the real id and name in the two
            // display fields; when empty or null, those fields repeat the real position id and
            // name, so both keys are always filled.
            String vAdPosId = statisticsAdBean.getvAdPosId();
            if (TextUtils.isEmpty(vAdPosId)) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosId());

                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosName());
            } else{
                jsonObject.put(StringLookup.lookupText(""), vAdPosId);
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getvAdPosName());
            }
            // The real position name is written again after the branch, so it is kept under this
            // key even when the virtual name filled the display field above.
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPosName());

            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPositionType());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdPositionTypeName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getShowLimit());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getEcpmLimit());
            // The current config and group-package flag are read at report time, so a config
            // change between request and report shows in the event.
            jsonObject.put(StringLookup.lookupText(""), AdConfigCenter.getInstance().getCurrentConfig());
            jsonObject.put(StringLookup.lookupText(""), SceneAdCore.getParams().isSupportGroupPackages());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getLoadMode());
            // Both request ids are optional and sent only when non-empty, so events from sources
            // that do not set them simply lack the keys.
            if (!TextUtils.isEmpty(statisticsAdBean.getCsjRequestId())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCsjRequestId());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getPlacementRequestId())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPlacementRequestId());
            }

            // IP and city come from the login result of the user service; if the service is not
            // registered or no login result exists, both keys are omitted. When present, both are
            // put even if null, and org.json's put removes a key whose value is null.
            IUserService iUserService = ServiceLocator.getService(IUserService.class);
            if (iUserService != null) {
                WxUserLoginResult userInfoBean = iUserService.getWxUserInfo();
                if (userInfoBean != null) {
                    String currentIp = userInfoBean.getCurrentIp();
                    String currentCity = userInfoBean.getCurrentCity();
                    jsonObject.put(StringLookup.lookupText(""), currentIp);
                    jsonObject.put(StringLookup.lookupText(""), currentCity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full ad field set: position info first, then source, placement, mediation, strategy, module,
     * creative, eCPM, style, mode, priority, weight, session and SDK version fields. Shared by
     * every per-ad report except the strategy, start-request, ad-position and full-cache ones.
     */
    private static void putAdDetails(StatisticsAdBean statisticsAdBean, JSONObject jsonObject) {
        // Called outside the try so its own error handling applies; a failure there leaves the
        // position block partial but does not stop the ad fields below.
        putPositionInfo(statisticsAdBean, jsonObject);
        try {
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getSourceId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPlacementId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getMediation());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getMediationId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getCrowdId());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModule());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdModuleName());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getStgType());
            // -1 means no waiting time was recorded, and the key is then omitted; 0 is a real
            // value and is sent.
            long stratifyBestWaiting = statisticsAdBean.getStratifyBestWaiting();
            if (stratifyBestWaiting != -1) {
                jsonObject.put(StringLookup.lookupText(""), stratifyBestWaiting);
            }
            // The advertiser-id list, the app name, package and developer, the class-name field,
            // and the creative text and image fields are each added only when non-empty, so the
            // event's key set changes with what the ad network provided.
            if(!TextUtils.isEmpty(statisticsAdBean.getAderIds())){
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAderIds());
            }

            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppName())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdAppName());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppPackageName())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdAppPackageName());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdAppDeveloperName())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdAppDeveloperName());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdReflectionAbnormalClassName())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdReflectionAbnormalClassName());
            }

            if (!TextUtils.isEmpty(statisticsAdBean.getAdvertiser())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdvertiser());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdTitle())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdTitle());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdDesc())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdDesc());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdIcon())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdIcon());
            }
            if (!TextUtils.isEmpty(statisticsAdBean.getAdImage())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdImage());
            }
            // The promotion eCPM getter returns an object, so null rather than -1 marks it absent.
            if (statisticsAdBean.getPromotionPrdEcpm() != null) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPromotionPrdEcpm());
            }
            // eCPM, revealed eCPM and ad type are always present, whatever values the bean holds.
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdEcpm());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdEcpmReveal());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdType());

            // The style name is optional, while the numeric style on the line below is always
            // sent.
            String adStyleName = statisticsAdBean.getAdStyleName();
            if (!TextUtils.isEmpty(adStyleName)) {
                jsonObject.put(StringLookup.lookupText(""), adStyleName);
            }
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdStyle());

            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdMode());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getPriority());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getWeight());
            jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getSessionId());

            // Version code and name are sent as a pair, gated only on the name; a bean with a code
            // but an empty name sends neither.
            if (!TextUtils.isEmpty(statisticsAdBean.getAdSdkVersionName())) {
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdSdkVersionCode());
                jsonObject.put(StringLookup.lookupText(""), statisticsAdBean.getAdSdkVersionName());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for callers with a ready JSONObject; it goes through sendEvent, so it never
     * reaches ThirdPartyStatistics whatever the event name.
     */
    public static void report(String eventName, JSONObject jsonObject) {
        getInstance().sendEvent(eventName, jsonObject);
    }

    // 构建所有数据
    private JSONObject buildPayload(String eventName, JSONObject jsonObject) throws JSONException {
        // Copies commonParams into a new object so per-event puts never touch the shared,
        // unmodifiable map.
        JSONObject properties = new JSONObject(commonParams);

        // Network type is read on every event rather than cached, because it can change while the
        // process runs; the same value is written again after the merge below.
        String networkTypeName = NetworkTypeUtils.getNetworkTypeName(SceneAdCore.getApplication());
        properties.put(StringLookup.lookupText(""), networkTypeName);

        // City comes from the SDK config service at send time; the service must be registered for
        // this call to work.
        ISdkConfigService iSdkConfigService = ServiceLocator.getService(ISdkConfigService.class);
        properties.put(StringLookup.lookupText(""), iSdkConfigService.getCity());
        // Timestamp.toString gives a local-time text of the form yyyy-mm-dd hh:mm:ss.fffffffff for
        // the current moment.
        properties.put(StringLookup.lookupText(""), new Timestamp(System.currentTimeMillis()).toString());

        // Event fields reach the returned object only through this merge; the puts below run after
        // it, so their values are what remain in properties for those keys.
        SensorsDataUtils.mergeJSONObject(jsonObject, properties);

        // A boolean saying whether the network type name equals one looked-up value, written
        // beside a second copy of the name.
        properties.put(StringLookup.lookupText(""),networkTypeName.equals(StringLookup.lookupText("")));
        properties.put(StringLookup.lookupText(""), networkTypeName);

        properties.put(StringLookup.lookupText(""), true);

        // Debug logging picks what to show: for event names with a looked-up prefix only the
        // event's own fields, for all others the full merged payload with the common device
        // parameters.
        if (SceneAdCore.isDebug()) {
            JSONObject logJsonObj = new JSONObject();
            if (eventName.startsWith(StringLookup.lookupText(""))) {
                logJsonObj.put(eventName, jsonObject);
            } else {
                logJsonObj.put(eventName, properties);
            }

            LogUtils.logd(logTag, JsonUtils.formatJson(logJsonObj.toString()));
        }
        return properties;
    }

    /**
     * Minimal event with the three position identifiers; it goes through sendEvent, so no
     * third-party upload happens.
     */
    public static void reportSimpleEvent(AdStatisticsInfo statisticsInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosId());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getPositionId());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosDbId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEvent(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Position, strategy and module fields from putCommonFields plus the action type and detail. A
     * JSONException from putCommonFields skips the action fields, but the event below is still
     * sent.
     */
    public static void reportAuxEvent(AdStatisticsInfo statisticsInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            putCommonFields(statisticsInfo, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getActionType());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getActionDetail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEvent(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Same base fields as reportAuxEvent plus result code, message and elapsed time; a put failure
     * also leaves a partial event that is still sent.
     */
    public static void reportFullEvent(AdStatisticsInfo statisticsInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            putCommonFields(statisticsInfo, jsonObject);
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getResultCode());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getResultMessage());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getTakeTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().sendEvent(StringLookup.lookupText(""), jsonObject);
    }

    /**
     * Throws instead of catching, so the first failed put stops all later fields and hands control
     * to the caller's catch.
     */
    private static void putCommonFields(AdStatisticsInfo statisticsInfo, JSONObject jsonObject) throws JSONException {
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosId());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getPositionId());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosDbId());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosName());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPositionType());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPositionTypeName());
        // Same virtual-position fallback as putPositionInfo: empty or null virtual id means the
        // display fields repeat the real position id and name.
        if (TextUtils.isEmpty(statisticsInfo.getVAdPosId())) {
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosId());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdPosName());
        } else {
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getVAdPosId());
            jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getVAdPosName());
        }
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getStgId());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getStgName());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getStgType());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getCrowdId());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdModule());
        jsonObject.put(StringLookup.lookupText(""), statisticsInfo.getAdModuleName());
    }

    /**
     * Builds the payload and tracks it locally; a JSONException from buildPayload drops the event
     * with no log.
     */
    public void sendEvent(String eventName, JSONObject jsonObject) {
        try {
            JSONObject payload = buildPayload(eventName, jsonObject);
            StatisticsController.getInstance(SceneAdCore.getApplication()).track(eventName, payload);
        } catch (JSONException e) {
        }
    }

    /**
     * 发送自定义事件，同时发送到使用者接入的统计SDK
     */
    public void sendEventAndUpload(String eventName, JSONObject jsonObject) {
        try {
            JSONObject payload = buildPayload(eventName, jsonObject);
            StatisticsController.getInstance(SceneAdCore.getApplication()).track(eventName, payload);
            // Only these two looked-up event names are also sent to the third-party statistics
            // SDK, and with the same merged payload tracked locally, so both sinks see identical
            // data.
            if (eventName.equals(StringLookup.lookupText("")) || eventName.equals(StringLookup.lookupText(""))) {
                ThirdPartyStatistics.getInstance().execUpload(SceneAdCore.getApplication(), eventName, payload);
            }
        } catch (JSONException e) {

        }
    }

    // 获取默认参数
    private Map<String, Object> buildCommonParams() {
        // 默认参数
        Map<String, Object> properties = new HashMap<>();

        properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        // A null release string is replaced by a looked-up default; it is written under two keys
        // with the same value.
        properties.put(StringLookup.lookupText(""), Build.VERSION.RELEASE == null ? StringLookup.lookupText("") : Build.VERSION.RELEASE); // 操作系统版本
        properties.put(StringLookup.lookupText(""), Build.VERSION.RELEASE == null ? StringLookup.lookupText("") : Build.VERSION.RELEASE); // 操作系统版本
        // ROM version is read once and stored twice; because commonParams is built once, changes
        // during the process are not seen.
        properties.put(StringLookup.lookupText(""), SensorsDataUtils.getRomVersion());
        properties.put(StringLookup.lookupText(""), SensorsDataUtils.getRomVersion());
        properties.put(StringLookup.lookupText(""), Build.BRAND); // 设备品牌
        // An empty or null model gets looked-up placeholders under both keys; otherwise the model
        // is trimmed, so padded values such as " X1 " are stored as "X1".
        if (TextUtils.isEmpty(Build.MODEL)) {
            properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
            properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        } else {
            properties.put(StringLookup.lookupText(""), Build.MODEL.trim()); // 机型
            properties.put(StringLookup.lookupText(""), Build.MODEL.trim());
        }
        // Any failure reading package info is swallowed, and the version name and code keys are
        // then missing from every event for the life of the process.
        try {
            PackageManager manager = SceneAdCore.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(SceneAdCore.getApplication().getPackageName(), 0);
            properties.put(StringLookup.lookupText(""), info.versionName); // 应用版本号
            properties.put(StringLookup.lookupText(""), info.versionCode); // 应用版本code
            properties.put(StringLookup.lookupText(""), info.versionName); // 应用版本号
        } catch (Exception e) {
        }

        // Starting values from DisplayMetrics; they are kept on API levels below 17 and whenever
        // the block below fails.
        DisplayMetrics metrics = SceneAdCore.getApplication().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        try {
            // The window service is fetched with a looked-up name; a failed lookup or cast lands
            // in the catch, which falls back to the current width and height.
            WindowManager manager = (WindowManager) SceneAdCore.getApplication().getSystemService(StringLookup.lookupText(""));
            Display display = manager.getDefaultDisplay();
            int rotate = display.getRotation();
            // getRealSize exists from API 17 on; it overwrites width and height before the
            // natural-size calls, so the fallback after a later exception uses the real size
            // instead of the metrics values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                display.getRealSize(point);
                width = point.x;
                height = point.y;
            }
            // The rotation is passed so SensorsDataUtils can turn the current width and height
            // into natural-orientation values; each is stored under two keys.
            properties.put(StringLookup.lookupText(""), SensorsDataUtils.getNaturalWidth(rotate, width, height));
            properties.put(StringLookup.lookupText(""), SensorsDataUtils.getNaturalHeight(rotate, width, height));
            properties.put(StringLookup.lookupText(""), SensorsDataUtils.getNaturalWidth(rotate, width, height));
            properties.put(StringLookup.lookupText(""), SensorsDataUtils.getNaturalHeight(rotate, width, height));
        } catch (Exception e) {
            properties.put(StringLookup.lookupText(""), width);
            properties.put(StringLookup.lookupText(""), height);
            properties.put(StringLookup.lookupText(""), width);
            properties.put(StringLookup.lookupText(""), height);
        }

        // The Android ID is stored under two keys only when non-empty; otherwise both keys are
        // absent.
        String deviceAndroidId = Machine.getDeviceAndroidId(SceneAdCore.getApplication());
        if (!TextUtils.isEmpty(deviceAndroidId)) {
            properties.put(StringLookup.lookupText(""), deviceAndroidId);
            properties.put(StringLookup.lookupText(""), deviceAndroidId);
        }
        // Channel, a fixed number and three looked-up constants are the same in every event.
        properties.put(StringLookup.lookupText(""), SceneAdCore.getChannel());
        properties.put(StringLookup.lookupText(""), 21313);
        properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
        properties.put(StringLookup.lookupText(""), StringLookup.lookupText(""));

        // Wrapping the map makes any later put throw UnsupportedOperationException, keeping the
        // shared parameters fixed after construction.
        return Collections.unmodifiableMap(properties);
    }
}
