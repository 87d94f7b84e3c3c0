/*
 * Persists one boolean flag in a preferences file through PrefsHelper. isEnabled reads true until
 * setEnabled has written a value.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

public class FlagStore {

	private final PrefsHelper preferences;

	public FlagStore() {
        preferences = new PrefsHelper(SceneAdCore.getContext(), StringLookup.lookupText(""));
	}

	public boolean isEnabled() {
		return preferences.getBooleanWithDefault(StringLookup.lookupText(""), true);
	}

	public void setEnabled(boolean enabled) {
		preferences.putBoolean(StringLookup.lookupText(""), enabled);
	}
}
