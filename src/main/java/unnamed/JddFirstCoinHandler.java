/*
 * For its payload type, builds a SceneAdPath from the optional nested object's page type and union
 * id and asks the user service to add the first-coin reward with it. It returns false on every
 * path, even after making that call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 领取首次金币
 */
public class JddFirstCoinHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject json = new JSONObject(adData);
            String type = json.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoJson = json.optJSONObject(StringLookup.lookupText(""));
                SceneAdPath sceneAdPath = new SceneAdPath();
                if (adInfoJson != null) {
                    // The explicit empty fallback on both reads keeps the path fields non-null
                    // when a key is missing.
                    sceneAdPath.setPageType(adInfoJson.optString(StringLookup.lookupText(""), ""));
                    sceneAdPath.setUnionId(adInfoJson.optString(StringLookup.lookupText(""), ""));
                }
                IUserService userService = ServiceManager.getService(IUserService.class);
                userService.addJddFirstCoin(sceneAdPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
