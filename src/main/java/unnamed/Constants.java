/*
 * Groups string constants in nested interfaces. The fields are implicitly public static final, and
 * each one is resolved once through StringLookup when its interface is first initialized.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

public interface Constants {
    interface StorageConstants {
        String value = StringLookup.lookupText("");

        interface StorageConstantsInner {

            String value = StringLookup.lookupText("");
        }
    }

    interface ApiConstants {
        String value = StringLookup.lookupText("");

        interface ApiConstantsInner {
            String value = StringLookup.lookupText("");
        }
    }
}
