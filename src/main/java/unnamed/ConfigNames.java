/*
 * Holds shared name constants for a config entry and a preferences file and key, each resolved
 * once through StringLookup.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

public interface ConfigNames {

    String CONFIG_NAME = StringLookup.lookupText("");

    interface PrefNames {
        String PREF_NAME = StringLookup.lookupText("");
        String PREF_KEY = StringLookup.lookupText("");
    }

}
