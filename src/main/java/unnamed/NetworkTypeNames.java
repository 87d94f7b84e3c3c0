/*
 * Turns the current network type reported by NetworkUtils into a looked-up display text.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.obraren.vipgift.StringLookup;

public class NetworkTypeNames {

    public static String getNetworkTypeName(Context context){
        // The type is read at call time. Each listed NetworkType constant has its own looked-up
        // text, and the default branch covers any constant not listed. The context parameter is
        // not read.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_ETHERNET:
                return StringLookup.lookupText("");
            case NETWORK_WIFI:
                return StringLookup.lookupText("");
            case NETWORK_4G:
                return StringLookup.lookupText("");
            case NETWORK_3G:
                return StringLookup.lookupText("");
            case NETWORK_2G:
                return StringLookup.lookupText("");
            case NETWORK_UNKNOWN:
                return StringLookup.lookupText("");
            case NETWORK_NO:
                return StringLookup.lookupText("");
            default:
                return StringLookup.lookupText("");
        }
    }
}
