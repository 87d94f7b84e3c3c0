/*
 * Stores a JSONObject as its string form in preferences and rebuilds it on read.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据存储
 *
 */
public class JsonStore
{
	private final PrefsHelper preferences;

	public JsonStore()
	{
        preferences = new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText(""));
	}

	public JSONObject getJson()
	{
		String json = preferences.getString(StringLookup.lookupText(""));
		JSONObject jsonObject = null;
		// A missing or empty stored string gives a new empty object, not null.
		if(TextUtils.isEmpty(json)){
			jsonObject = new JSONObject();
		}else{
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				// Malformed stored text is only logged, so getJson returns null in that case and
				// callers must check for it.
				e.printStackTrace();
			}
		}

		return jsonObject;
	}

	public void setJson(JSONObject json)
	{
		// toString() is called on the argument, so json must not be null.
		preferences.putString(StringLookup.lookupText(""), json.toString());
	}
}
