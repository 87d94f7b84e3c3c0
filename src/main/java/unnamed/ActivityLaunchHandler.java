/*
 * Parses the ad payload as JSON and, when its type field equals one looked-up value, starts the
 * activity whose class name comes from another lookup, then returns true; any other type or any
 * parse failure returns false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class ActivityLaunchHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                Intent intent = new Intent();
                intent.setClassName(context, StringLookup.lookupText(""));
                // NEW_TASK lets the launch work when the given Context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.startActivitySafely(context, intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
