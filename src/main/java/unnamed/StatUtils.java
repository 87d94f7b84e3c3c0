/*
 * Shared helpers that convert between stored Stat rows and upload JSON in both directions, plus
 * the thread and record creation used by the scheduler and worker.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.IdUtils;
import com.obraren.sceneadsdk.base.utils.TimeUtils;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块内部统一类
 *
 */
public final class StatUtils {

    /**
     * 构建上报请求参数
     */
    public static JSONObject buildUploadJson(List<Stat> stats, long bootTime) {
        JSONObject uploadJson = new JSONObject();
        JSONArray events = new JSONArray();

        try {
            // Read once so every event in the batch measures its delay from the same instant, and
            // one batch id is shared by all of them.
            long systemCurrentTime = TimeUtils.currentTime();
            String batchId = IdUtils.newId();

            for (Stat stat : stats) {
                JSONObject event = new JSONObject();

                event.put(lookupText(""), stat.eventName);
                event.put(lookupText(""), stat.sessionId);

                JSONObject params;
                // createStat stores an empty string when no params were given, which yields empty
                // params here instead of a parse error.
                if (TextUtils.isEmpty(stat.content)) {
                    params = new JSONObject();
                } else {
                    params = new JSONObject(stat.content);
                }
                params.put(lookupText(""), batchId);
                params.put(lookupText(""), bootTime);
                params.put(lookupText(""), stat.sessionId);
                event.put(lookupText(""), params);

                // Age of the event at upload time, e.g. cached at 1000 and uploaded at 16000 gives
                // 15000, in the units TimeUtils.currentTime returns.
                long delayTime = systemCurrentTime - stat.statCacheTime;
                event.put(lookupText(""), delayTime);

                events.put(event);
            }

            // The array is put only after every stat has converted, so a JSONException from any
            // one, such as unparsable content, leaves it out, and the check below then decides the
            // result for the whole batch.
            uploadJson.put(lookupText(""), events);
        } catch (JSONException e) {
            log(lookupText("") + e);
        }

        if (uploadJson.has(lookupText(""))) {
            return uploadJson;
        } else {
            return null;
        }
    }

    public static List<String> parseStringList(JSONObject object) {
        if (object == null) {
            return null;
        }

        JSONArray events = object.optJSONArray(lookupText(""));
        if (events == null || events.length() == 0) {
            return null;
        }

        // Each element contributes one string field, and optString yields an empty string when
        // that field is missing.
        List<String> result = new ArrayList<>(events.length());
        for (int i = 0; i < events.length(); i++) {
            result.add(events.optJSONObject(i).optString(lookupText("")));
        }

        return result;
    }

    public static Handler createHandler(String name) {
        return createHandler(name, null);
    }

    /**
     * Each call starts a new thread whose looper runs the handler; a null callback leaves message
     * handling to the Handler itself.
     */
    public static Handler createHandler(String name, Handler.Callback callback) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        return new Handler(handlerThread.getLooper(), callback);
    }

    public static Stat createStat(String eventName, JSONObject params) {
        Stat stat = new Stat();
        stat.sessionId = IdUtils.newId();
        stat.eventName = eventName;
        stat.content = params == null ? "" : params.toString();
        stat.statCacheTime = TimeUtils.currentTime();
        // New stats start neither enabled for upload nor uploaded, with a fresh session id that
        // the worker later uses to mark the row as fetched.
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }

    public static void log(String content) {
        // Logging is disabled.
    }
}
