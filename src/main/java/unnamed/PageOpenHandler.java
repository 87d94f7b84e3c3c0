/*
 * For its payload type, reads a URL, page type and union id from the nested object and opens that
 * page through PageLauncher, passing 0 as the third argument. It returns true for every matching
 * type, even when the nested object or the URL is missing and nothing opens.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.utils.common.PageLauncher;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 页面跳转
 */
public class PageOpenHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
                if (adInfoObject != null) {
                    final String url = adInfoObject.optString(StringLookup.lookupText(""));
                    String pageType = adInfoObject.optString(StringLookup.lookupText(""));
                    String unionId = adInfoObject.optString(StringLookup.lookupText(""));
                    // An empty or missing URL skips the launch but the payload still counts as
                    // handled.
                    if (!TextUtils.isEmpty(url)){
                        PageLauncher.open(context, url, 0, new SceneAdPath(pageType, unionId));
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
