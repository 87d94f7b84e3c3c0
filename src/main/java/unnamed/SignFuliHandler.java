/*
 * For its payload type, packs a location string and a SceneAdPath built from the optional nested
 * object into an Intent. It also copies the nested object's fields in as extras and adds one more
 * looked-up extra. It then asks the support service to open the screen behind openSignFuliActivity
 * and returns true. Other types or bad JSON return false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

public class SignFuliHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.lookupText(""));

                SceneAdPath sceneAdPath = new SceneAdPath();
                // When the nested object is absent, location stays null and the path stays empty,
                // yet both are still put on the Intent.
                String location = null;
                if (adInfoObject != null) {
                    String pageType = adInfoObject.optString(StringLookup.lookupText(""));
                    String unionId = adInfoObject.optString(StringLookup.lookupText(""));
                    sceneAdPath.setPageType(pageType);
                    sceneAdPath.setUnionId(unionId);

                    location = adInfoObject.optString(StringLookup.lookupText(""));
                }

                Intent startIntent = new Intent();
                startIntent.putExtra(StringLookup.lookupText(""), location);
                startIntent.putExtra(StringLookup.lookupText(""), sceneAdPath);
                // adInfoObject is null here when the payload had no nested object.
                DeepLinkHelper.putExtraFromJson(startIntent, adInfoObject);
                DeepLinkHelper.putExtras(startIntent, StringLookup.lookupText(""), null);
                ISupportService supportService = ServiceManager.getService(ISupportService.class);
                supportService.openSignFuliActivity(context, startIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
