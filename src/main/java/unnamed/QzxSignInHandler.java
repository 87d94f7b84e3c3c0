/*
 * When the type matches and a params object exists, maps the whole params object onto
 * QzxSignInDialogBean with fastjson and builds a SceneAdPath from its page type and union id. It
 * then asks SceneAdCore to show the sign-in dialog. It returns false on every path, including
 * after the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.beans.qzxsign.QzxSignInDialogBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 签到
 */
public class QzxSignInHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            // The params object is read before the type check so both conditions can be tested in
            // a single if.
            JSONObject paramsObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText("")) && paramsObject != null) {
                QzxSignInDialogBean qzxSignInDialogBean = JSON.parseObject(paramsObject.toString(), QzxSignInDialogBean.class);
                String pageType = paramsObject.optString(StringLookup.lookupText(""));
                String unionId = paramsObject.optString(StringLookup.lookupText(""));
                SceneAdPath sceneAdPath = new SceneAdPath(pageType, unionId);
                SceneAdCore.showQzxSignInDialog(qzxSignInDialogBean, sceneAdPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
