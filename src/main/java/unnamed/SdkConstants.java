/*
 * Shared string constants. Each is resolved through StringLookup once, when the interface is first
 * initialized; interface fields are implicitly public static final.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

public interface SdkConstants {

    String PRIMARY_TEXT = StringLookup.lookupText("");

    String SECONDARY_TEXT = StringLookup.lookupText("");

    String TERTIARY_TEXT = StringLookup.lookupText("");

    String QUATERNARY_TEXT = StringLookup.lookupText("");

    String QUINARY_TEXT = StringLookup.lookupText("");

    String SENARY_TEXT = StringLookup.lookupText("");

    String SEPTENARY_TEXT = StringLookup.lookupText("");

    String OCTONARY_TEXT = StringLookup.lookupText("");

}
