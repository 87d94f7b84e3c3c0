/*
 * Groups string constants used as keys: two at top level, twenty-nine in StatKeys and one in
 * RouteKeys. Each value comes from StringLookup.lookupText and is resolved when its enclosing
 * interface is first initialized.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

public interface PrefKeys {
    /**
     * Interface fields are implicitly public static final, so each lookup runs once per process
     * and the value cannot be reassigned.
     */
    String KEY_TOP_A = StringLookup.lookupText("");
    String KEY_TOP_B = StringLookup.lookupText("");

    /**
     * This nested interface is initialized on its own, so its lookups run on first use of a
     * StatKeys field rather than of PrefKeys.
     */
    interface StatKeys {
        String KEY_STAT_A = StringLookup.lookupText("");
        String KEY_STAT_B = StringLookup.lookupText("");
        String KEY_STAT_C = StringLookup.lookupText("");
        String KEY_STAT_D = StringLookup.lookupText("");
        String KEY_STAT_E = StringLookup.lookupText("");
        String KEY_STAT_F = StringLookup.lookupText("");
        String KEY_STAT_G = StringLookup.lookupText("");
        String KEY_STAT_H = StringLookup.lookupText("");
        String KEY_STAT_I = StringLookup.lookupText("");
        String KEY_STAT_J = StringLookup.lookupText("");
        String KEY_STAT_K = StringLookup.lookupText("");
        String KEY_STAT_L = StringLookup.lookupText("");
        String KEY_STAT_M = StringLookup.lookupText("");
        String KEY_STAT_N = StringLookup.lookupText("");
        String KEY_STAT_O = StringLookup.lookupText("");
        String KEY_STAT_P = StringLookup.lookupText("");
        String KEY_STAT_Q = StringLookup.lookupText("");
        String KEY_STAT_R = StringLookup.lookupText("");
        String KEY_STAT_S = StringLookup.lookupText("");
        String KEY_STAT_T = StringLookup.lookupText("");
        String KEY_STAT_U = StringLookup.lookupText("");
        String KEY_STAT_V = StringLookup.lookupText("");
        String KEY_STAT_W = StringLookup.lookupText("");
        String KEY_STAT_X = StringLookup.lookupText("");
        String KEY_STAT_Y = StringLookup.lookupText("");
        String KEY_STAT_Z = StringLookup.lookupText("");
        String KEY_STAT_UPPER_A = StringLookup.lookupText("");
        String KEY_STAT_UPPER_B = StringLookup.lookupText("");
        String KEY_STAT_UPPER_C = StringLookup.lookupText("");
    }

    /**
     * Holds a single key and, like StatKeys, is initialized independently.
     */
    interface RouteKeys {
        String KEY_ROUTE_A = StringLookup.lookupText("");
    }
}
