package unnamed;

public interface Constants {
    interface StorageConstants {
        String value = com.obraren.vipgift.StringLookup.lookupText("");

        interface StorageConstantsInner {

            String value = com.obraren.vipgift.StringLookup.lookupText("");
        }
    }

    interface ApiConstants {
        String value = com.obraren.vipgift.StringLookup.lookupText("");

        interface ApiConstantsInner {
            String value = com.obraren.vipgift.StringLookup.lookupText("");
        }
    }
}
