/*
 * For its payload type, reads an optional data object holding a game id, page type and union id.
 * It wraps the page type and union id in a SceneAdPath, launches the game through BqGameLauncher
 * with the application context, and returns true. Other types or bad JSON return false.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.BqGameLauncher;
import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.vipgift.StringLookup;

import org.json.JSONObject;

/**
 * 暴趣游戏落地页
 */
public class BqGameHandler extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String type = jsonObject.optString(StringLookup.lookupText(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringLookup.lookupText(""))) {
                JSONObject dataObject = jsonObject.optJSONObject(StringLookup.lookupText(""));
                // When the data object is missing, gameId stays null and the path stays empty, and
                // the launch still happens with those values.
                String gameId = null;
                SceneAdPath sceneAdPath = new SceneAdPath();
                if (dataObject != null) {
                    gameId = dataObject.optString(StringLookup.lookupText(""));
                    String pageType = dataObject.optString(StringLookup.lookupText(""));
                    String unionId = dataObject.optString(StringLookup.lookupText(""));
                    sceneAdPath.setPageType(pageType);
                    sceneAdPath.setUnionId(unionId);
                }
                BqGameLauncher.launch(SceneAdCore.getApplication(), gameId, sceneAdPath);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
