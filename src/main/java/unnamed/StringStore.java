/*
 * Persists one string in a preferences file through PrefsHelper. getText returns whatever
 * PrefsHelper gives for the looked-up key, and setText overwrites that value.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

/**
 * 字符串存储
 *
 */
public class StringStore {

	private final PrefsHelper preferences;

	public StringStore() {
        preferences = new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText(""));
	}

	public String getText() {
		return preferences.getString(StringLookup.lookupText(""));
	}

	public void setText(String text) {
		preferences.putString(StringLookup.lookupText(""), text);
	}
}
