/*
 * For its payload type, builds an Intent for the wheel screen. When the nested object exists, it
 * is mapped onto WheelConfigBean and attached, its page type and union id fill a SceneAdPath, and
 * its fields are copied in as extras. The path and one more looked-up extra are added in every
 * matching case before the support service opens the wheel and true is returned. Other types or
 * bad JSON return false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.beans.wheel.WheelConfigBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 大转盘
 */
public class WheelHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject adInfoObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
                Intent startIntent = new Intent();
                SceneAdPath sceneAdPath = new SceneAdPath();
                if (adInfoObject != null) {
                    // fastjson maps the nested object by round-tripping it through its string
                    // form, so only fields WheelConfigBean declares carry over.
                    WheelConfigBean wheelConfigBean = JSON.parseObject(adInfoObject.toString(), WheelConfigBean.class);
                    startIntent.putExtra(StringLookup.lookupText(""), wheelConfigBean);

                    String pageType = adInfoObject.optString(StringLookup.lookupText(""));
                    String unionId = adInfoObject.optString(StringLookup.lookupText(""));
                    sceneAdPath.setPageType(pageType);
                    sceneAdPath.setUnionId(unionId);

                    DeepLinkHelper.putExtraFromJson(startIntent, adInfoObject);
                }
                // This is set outside the null check so the wheel always receives a path, which is
                // empty when there is no nested object.
                startIntent.putExtra(StringLookup.lookupText(""), sceneAdPath);
                DeepLinkHelper.putExtras(startIntent, StringLookup.lookupText(""), null);
                ISupportService supportService = ServiceManager.getService(ISupportService.class);
                supportService.openWheel(context, startIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
