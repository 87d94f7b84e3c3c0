/*
 * For its payload type with a nested object, reads a reward video id, asks the support service to
 * show the new-user reward dialog with it, and returns true. A missing nested object, another type
 * or a parse failure returns false.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 新手奖励
 */
public class NewUserDialogHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
                if (adInfoObject != null) {
                    // An absent id key gives an empty string, which is passed on unchanged.
                    String rewardVideoId = adInfoObject.optString(StringLookup.lookupText(""));
                    ISupportService supportService = ServiceManager.getService(ISupportService.class);
                    supportService.showZjtxNewUserDialog(rewardVideoId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
