/*
 * For its payload type, builds an Intent from the fields of a nested JSON object plus one extra
 * under a looked-up key, hands it to the support service to launch the idiom answer screen, and
 * returns true; otherwise it returns false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 成语答题拉起
 */
public class IdiomAnswerHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                Intent intent = new Intent();
                // The JSON fields are copied first; the looked-up extra, with a null value, is
                // added second.
                DeepLinkHelper.putExtraFromJson(intent, jsonObject.optJSONObject(StringLookup.lookupText("")));
                DeepLinkHelper.putExtras(intent, StringLookup.lookupText(""), null);
                ISupportService supportService = ServiceManager.getService(ISupportService.class);
                supportService.launchIdiomAnswer(context, intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
