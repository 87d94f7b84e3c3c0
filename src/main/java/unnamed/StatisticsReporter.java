/*
 * Builds small JSON event payloads and uploads them through StatisticsManager. All but
 * reportSwitchState start with BuildReflector.readStaticInt's value and the SDK level as strings,
 * followed by event-specific fields: fixed texts, a message, a URL, or plugin entries joined into
 * one string. reportSwitchState instead leads with the given type and the SDK level, then a
 * serialized status map. Keys and event names come from StringLookup. A JSONException while
 * filling the object is only printed, and the partly filled object is still uploaded.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.obraren.sceneadsdk.adcore.plugin.data.PluginListBean;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.vipgift.StringLookup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsReporter {


	public static void reportSwitchState (Context context, int type,Map<String, Boolean> downloadStatus ) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(type));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			// Each map entry becomes a JSON member, so {a=true, b=false} is stored as the text
			// {"a":true,"b":false}.
			JSONObject param = new JSONObject(downloadStatus);
			jsonObject.put(StringLookup.lookupText(""), param.toString());
			jsonObject.put(StringLookup.lookupText(""), BuildReflector.readStaticString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

    /**
     * Both lists go through listToString, so a null or empty list becomes "" rather than "[]".
     */
    public static void reportDownloadResults (Context context, List<String> successList, List<String> failureList) {
		String successText = listToString(successList);
		String failureText = listToString(failureList);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			// One field joins a prefix, the success text, a separator and the failure text; with
			// success [a] and no failures the failure part is simply empty.
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText("") + successText + StringLookup.lookupText("") + failureText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);

	}

	private static String listToString(List<String> list) {
		// For ["a","b"] this gives "[a, b]"; null and empty lists both give "".
		return list != null && list.size() > 0 ? Arrays.toString(list.toArray(new String[0])) : "";
	}

    /**
     * A null msg leaves its key out, since JSONObject.put with a null value removes the name.
     */
    public static void reportMessage (Context context, String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), BuildReflector.readStaticString());
			jsonObject.put(StringLookup.lookupText(""), msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

	public static void reportDownloadFailure(Context context, String url) {
		JSONObject message = new JSONObject();
		try {
			message.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			message.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			message.put(StringLookup.lookupText(""), BuildReflector.readStaticString());
			// As with msg in reportMessage, a null url leaves this key out.
			message.put(StringLookup.lookupText(""),  url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), message);
	}

    /**
     * Beyond the two version fields, this event carries only fixed texts.
     */
    public static void reportLaunch (Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

	public static void reportBasicInfo (Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}


    public static void reportPluginUrls (Context context, List<PluginListBean> plugins) {
		StringBuilder build = new StringBuilder();
		// plugins must not be null; each URL is followed by a separator, so the text ends with
		// one, and an empty list gives "".
		for (PluginListBean plugin : plugins) {
			build.append(plugin.getUrl());
			build.append(StringLookup.lookupText(""));
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			// The joined URLs are stored after a fixed prefix in a single field.
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText("") + build.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

	/**
	 * Same join as reportPluginUrls, but the URL text goes in its own field beside two fixed
	 * texts.
	 */
	public static void reportPluginList (Context context, List<PluginListBean> plugins) {
		StringBuilder build = new StringBuilder();
		for (PluginListBean plugin : plugins) {
			build.append(plugin.getUrl());
			build.append(StringLookup.lookupText(""));
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), build.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

    public static void reportDownloadedPlugins (Context context, List<String> successList, boolean allDownloaded) {
		StringBuilder build = new StringBuilder();
		// successList must not be null, since it is iterated before the null check below.
		for (String s : successList) {
			build.append(s);
			build.append(StringLookup.lookupText(""));
		}
		String invalid = "";
		// The marker is set only when not everything downloaded yet at least one item succeeded:
		// false with ["a"] gets it, false with [] or true with any list keeps "".
		if (!allDownloaded) {
			if (successList != null && successList.size() > 0) {
				invalid = StringLookup.lookupText("");
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), build.toString());
			jsonObject.put(StringLookup.lookupText(""), invalid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

    /**
     * Three fixed texts follow the version fields; no caller input is included.
     */
    public static void reportExtended(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);
	}

	/**
	 * Same layout as reportExtended, with msg in place of the third fixed text; a null msg leaves
	 * that key out.
	 */
	public static void reportExtendedMessage(Context context, String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(BuildReflector.readStaticInt()));
			jsonObject.put(StringLookup.lookupText(""), String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
			jsonObject.put(StringLookup.lookupText(""), msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StatisticsManager.getInstance(context).uploadEvent(StringLookup.lookupText(""), jsonObject);

	}

}
