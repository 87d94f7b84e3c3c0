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
            String type = jsonObject.optString(StringLookup.decode(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.decode(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.decode(""));
                if (adInfoObject != null) {
                    String data = adInfoObject.toString();
                    String pageType = adInfoObject.optString(StringLookup.decode(""));
                    String unionId = adInfoObject.optString(StringLookup.decode(""));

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
