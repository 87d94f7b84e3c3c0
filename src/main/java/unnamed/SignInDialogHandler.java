/*
 * For its payload type with a nested object, passes that object re-serialized as a JSON string to
 * the support service's sign-in dialog, along with a SceneAdPath from its page type and union id,
 * and returns true. Without the nested object, with another type or on a parse error, it returns
 * false.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 签到
 */
public class SignInDialogHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
                if (adInfoObject != null) {
                    // The whole object, page type and union id included, is sent as the dialog's
                    // data string.
                    String data = adInfoObject.toString();
                    String pageType = adInfoObject.optString(StringLookup.lookupText(""));
                    String unionId = adInfoObject.optString(StringLookup.lookupText(""));

                    SceneAdPath sceneAdPath = new SceneAdPath(pageType, unionId);
                    ISupportService supportService = ServiceManager.getService(ISupportService.class);
                    supportService.showSignInDialog(data, sceneAdPath);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
