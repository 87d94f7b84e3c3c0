/*
 * Reads the CHANNEL meta-data of the app's own package; every failure path gives "".
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The channel the build wrote into the manifest (meta-data CHANNEL); "" when it wrote none. */
public class ChannelStore {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all, so that case is checked
            // before get.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // String.valueOf keeps non-string values, so a numeric CHANNEL such as 1001, which
            // Android stores as an Integer, comes back as "1001".
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
