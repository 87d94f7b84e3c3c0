/*
 * Routes a JSON message through several stages. An optional nested object first triggers side
 * effects: a new deep link, a statistics record, and possibly a launch of the main activity. Then
 * two handler methods found by reflection are tried in turn, and HandlerChain receives the string
 * only when neither returns true. The remaining helpers copy values into Intent extras or wrap a
 * key and a parsed JSON value into a new JSON string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.statistics.StatisticsHelper;
import com.obraren.vipgift.StringLookup;

public class DeepLinkHelper {
    /**
     * Each Method field stays null if its class or method lookup fails, and dispatch then skips
     * that stage.
     */
    private static Method handleMethod;
    private static Method fallbackMethod;

    static {
        try {
            Class<?> clazz = Class.forName(StringLookup.lookupText(""));

            handleMethod = clazz.getMethod(StringLookup.lookupText(""),
                    Context.class, String.class);
        } catch (Exception ignored) {

        }

        try {
            Class<?> clazz = Class.forName(StringLookup.lookupText(""));

            fallbackMethod = clazz.getMethod(StringLookup.lookupText(""), Context.class, String.class);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each stage catches its own exceptions, so malformed JSON skips only the first stage while
     * the later handlers still receive the raw string.
     */
    public static void dispatch(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject adObj = jsonObject.optJSONObject(StringLookup.lookupText(""));
            if (adObj != null) {
                String newDeepLink = adObj.optString(StringLookup.lookupText(""));
                if (!TextUtils.isEmpty(newDeepLink)) {
                    SceneAdCore.setDeepLink(newDeepLink);
                }

                StatisticsHelper.record(adObj.optString(StringLookup.lookupText("")));

                if (adObj.optBoolean(StringLookup.lookupText(""), false) && SceneAdCore.getParams() != null && SceneAdCore.getParams().getMainActivityClass() != null) {
                    Intent mainIntent = new Intent(context, SceneAdCore.getParams().getMainActivityClass());
                    // Needed because the given context need not be an Activity, and starting an
                    // activity from a non-Activity context requires a new task.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        } catch (Exception ignored) {
        }

        boolean handled = false;
        try {
            if (handleMethod != null) {
                // Invoked with a null receiver, so the method must be static; a null or
                // non-boolean return throws, is caught, and leaves handled false.
                handled = (boolean) handleMethod.invoke(null, context, json);
            }
        } catch (Exception ignored) {
        }

        if (!handled) {
            try {
                if (fallbackMethod != null) {
                    handled = (boolean) fallbackMethod.invoke(null, context, json);
                }
            } catch (Exception ignored) {
            }
        }

        if (!handled) {
            HandlerChain.handle(context, json);
        }
    }

    public static void putExtraFromJson(Intent intent, JSONObject json) {
        if (intent != null && json != null) {
            intent.putExtra(StringLookup.lookupText(""), json.optString(StringLookup.lookupText("")));
        }
    }

    public static void putExtras(Intent intent, String vipId, String exchangeType) {
        // Nothing is written without a vipId; exchangeType is added only alongside it.
        if (intent != null && !TextUtils.isEmpty(vipId)) {
            intent.putExtra(StringLookup.lookupText(""), vipId);
            if (!TextUtils.isEmpty(exchangeType)) {
                intent.putExtra(StringLookup.lookupText(""), exchangeType);
            }
        }
    }

    public static String buildJson(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), key);
            // If value is not valid JSON the exception is caught, and the returned string then
            // holds only the key entry.
            jsonObject.put(StringLookup.lookupText(""), new JSONObject(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
