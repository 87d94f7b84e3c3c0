/*
 * For its payload type with a data object, reads an integer id, a URL, a page type and a union id.
 * It then asks the support service from ServiceManager to show a general dialog with them and
 * returns true. A missing data object, a different type or a parse error returns false.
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
 * 通用json弹窗
 */
public class GeneralDialogHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {

        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject data = jsonObject.optJSONObject(StringLookup.lookupText(""));
                if (data != null) {

                    // optInt gives 0 when the id key is absent or not numeric, so the dialog can
                    // receive id 0.
                    int id = data.optInt(StringLookup.lookupText(""));
                    String url = data.optString(StringLookup.lookupText(""));

                    String pageType = data.optString(StringLookup.lookupText(""));
                    String unionId = data.optString(StringLookup.lookupText(""));
                    SceneAdPath path = new SceneAdPath(pageType, unionId);

                    ISupportService supportService = ServiceManager.getService(ISupportService.class);
                    supportService.LaunchGeneralDialog(context, id, url, path);

                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
