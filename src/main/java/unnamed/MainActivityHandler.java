/*
 * For its payload type, starts the host app's main activity class, taken from the SceneAdCore
 * parameters, in a new task and returns true. If no parameters or no class are configured, it
 * still returns true without launching anything. Exceptions are swallowed silently and yield
 * false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class MainActivityHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                if (SceneAdCore.getParams() != null && SceneAdCore.getParams().getMainActivityClass() != null) {
                    final Intent intent = new Intent(context, SceneAdCore.getParams().getMainActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If this launch fails, the silent catch handles it and the method returns
                    // false.
                    context.startActivity(intent);
                }
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }
}
